/*
 * Holds a goods search response, one SearchData per result, all strings; add_time and addtime are
 * separate fields, each filled only from its own key.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class SearchBean {
    public int retcode;
    public String msg;
    public List<SearchData> data;

    public class SearchData {
        public String pictures;
        public String goods_id;
        public String goods_name;
        public String stock;
        public String price;
        public String add_time;
        public String icon;
        public String addtime;
        public String specification;
    }

}
