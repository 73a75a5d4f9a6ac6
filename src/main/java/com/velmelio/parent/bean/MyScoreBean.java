/*
 * Holds a score response: two totals and a list of Score entries under data, where Score is
 * declared beside ScoreBean rather than inside it.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class MyScoreBean {
    public int retcode;
    public String msg;
    public ScoreBean data;

    public class ScoreBean {
        public String zjf;
        public String xzjf;
        public List<Score> scorelist;
    }

    public class Score {
        public String score;
        public String remark;
        public String add_time;
    }
}
