/*
 * Holds an address-list response: a retcode kept as a string and a list of entries, each with id,
 * name, contact, area and address.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class Addressbean {
    public String retcode;
    public List<Data> data;
    public class Data{
        public String addr_id;
        public String name;
        public String contact;
        public String area;
        public String address;
    }
}
