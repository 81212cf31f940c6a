/*
 * Response holder for a page of letters: obj gives totalrecord and datas, each entry having id,
 * ispublic, title, content and createtime strings.
 */
package com.velrono.bean;

import java.util.List;

public class InnerLetterBean {
    public String success;
    public String msg;
    public InnerLetterData obj;

    public class InnerLetterData {
        public String totalrecord;
        public List<InnerLetter> datas;
    }

    public class InnerLetter {
        public String id;
        public String ispublic;
        public String title;
        public String content;
        public String createtime;
    }
}
