package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/** The start-up answer; nav_conf is null when the app is to ask for the channels itself. */
public class SysInitResp extends BaseBean {
    public ResultBean result;

    public static class ResultBean implements Serializable {
        public SysConfBean sys_conf;
        public List<SwitchConfBean> switch_conf;
        public List<NavConf> nav_conf;
        public UserInfo user_info;
    }

    /** host_main_backup: comma-separated URLs; insert_adinterval, video_selected_switch: seconds. */
    public static class SysConfBean implements Serializable {
        public String p2p_config_str;
        public String host_main;
        public String host_static;
        public String host_ads;
        public String host_main_backup;
        public String guan_notice;
        public String home_topic_img;
        public Integer insert_adinterval;
        public Integer video_selected_switch;
        public Integer video_download_count;
    }

    /** is_open 1 opens the module (ids in AdConfig.isFeatureOpen). */
    public static class SwitchConfBean implements Serializable {
        public int module_id;
        public int is_open;
    }
}
