/*
 * Holds a topic list response, one TopicDataBean per topic; ding, cai and replynum are ints while
 * the other counts are strings.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class MyTopicBean {
    public int retcode;
    public String msg;
    public List<TopicDataBean> data;

    public class TopicDataBean {
        public String add_time;
        public int cai;
        public String alias;
        public String dcstatus;
        public String title;
        public String if_top;
        public String content;
        public String views;
        public String topic_id;
        public String user_icon;
        public String uid;
        public String mobile;
        public String audio;
        public String distance;
        public String duration;
        public String pic;
        public String sid;
        public int ding;
        public int replynum;
        /**
         * These three flags sit beside the response fields as per-item state and stay false until
         * code sets them.
         */
        public boolean seekBarBgTag;
        public boolean audioIconTag;
        public boolean isStopAudio;
    }
}
