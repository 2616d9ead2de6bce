package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** adsconf: per position id the SDKs to rotate through; adspos: per SDK its app id, key and ad ids. */
public class AdResp extends BaseBean {
    public ResultBean result;

    public static class ResultBean implements Serializable {
        public HashMap<String, InfoBean> adsconf;
        public AdsposBean adspos;
    }

    public static class InfoBean implements Serializable {
        public String md5;
        public List<AdBean> sdk_list;
    }

    /** sdk_id: 1 own, 2 CSJ, 3 GDT, 4 TaoDou, 5 GroMore; num: times it may show (-1 unlimited). */
    public static class AdBean implements Serializable {
        public int sdk_id;
        public String tag_id;
        public int num;
    }

    public static class AdsposBean implements Serializable {
        public SdkPosBean chuanshanjia;
        public SdkPosBean youlianghui;
        public SdkPosBean taodou;
        public SdkPosBean gromore;
    }

    /** value: position id to ad id. */
    public static class SdkPosBean implements Serializable {
        public String app_id;
        public String key;
        public HashMap<String, String> value;
    }
}
