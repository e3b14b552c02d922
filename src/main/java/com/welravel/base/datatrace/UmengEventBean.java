/*
 * Reports user actions to Umeng analytics. The nested EventType class holds the event id strings,
 * and a lazily created singleton passes an id, with or without string attributes, to
 * MobclickAgent.onEvent. Callers get the shared instance through getInstance, pick a constant from
 * EventType, and call one of the two umengEvent overloads with an Android Context. The class keeps
 * no state of its own, so calls may come in any order and from any screen. Umeng groups its counts
 * by the event id string, not the Java constant name, so renaming a constant leaves reports
 * unchanged, while editing a value starts counting under a new id.
 */
package com.welravel.base.datatrace;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengEventBean {
    /**
     * Serves only as a namespace of static final String literals, and nothing inside this class
     * reads them. Because they are compile-time constants, javac copies each value into every
     * calling class, so a changed value reaches a caller only after that caller is recompiled too.
     */
    public static class EventType{
        /**
         * Names in this block mix an upper-case ONEVENT_ style with a lower-case click_ style.
         * Only the value on the right is sent to Umeng, so the naming style has no effect on what
         * gets reported.
         */
        public static final String ONEVENT_CLICK_1_7_0_APP_FF_CKXXBG_XGBG = "1_7_0_app_ff_ckxxbg_xgbg";
        public static final String click_1_7_0_app_ff_yiskc_xgbg = "1_7_0_app_ff_yiskc_xgbg";
        public static final String click_1_7_0_app_ff_yiskc_csbg = "1_7_0_app_ff_yiskc_csbg";
        public static final String click_1_6_0_app_ff_sy_kfrk = "1_6_0_app_ff_sy_kfrk";
        public static final String click_1_6_0_app_ty_sy_kfrk = "1_6_0_app_ty_sy_kfrk";
        public static final String click_1_9_0_app_ff_syxxbg = "1_9_0_app_ff_syxxbg";
        public static final String click_1_9_0_app_ff_syjbsc = "1_9_0_app_ff_syjbsc";
        public static final String click_1_9_0_app_ff_syyqyl = "1_9_0_app_ff_syyqyl";
        public static final String click_1_9_0_app_sy_kbykqyx = "1_9_0_app_sy_kbykqyx";
        public static final String click_1_9_0_app_sy_sykqyx = "1_9_0_app_sy_sykqyx";
        public static final String click_1_9_0_app_sy_syyskczxkf = "1_9_0_app_sy_syyskczxkf";
        public static final String click_1_9_0_app_sy_sywdzxkf = "1_9_0_app_sy_sywdzxkf";
        public static final String click_1_9_0_app_sy_sysyzxkf = "1_9_0_app_sy_sysyzxkf";
        public static final String click_1_9_0_app_sy_sykbzxkf = "1_9_0_app_sy_sykbzxkf";
        public static final String click_1_9_0_app_sy_syjqkcgd = "1_9_0_app_sy_syjqkcgd";
        /**
         * The text after the numeric prefix in this value is not the same as in the constant name.
         * Code that searches for events by value should use the value as written here, not one
         * built from the name.
         */
        public static final String click_1_9_0_msb1v1_hp_grzx = "1_9_0_msb1v1_grzx_yqyl";
        public static final String click_1_9_0_msb1v1_hp_yqyl = "1_9_0_msb1v1_hp_yqyl";

        /**
         * Values in this group all begin with 1_8_1_app_sy_, and the next two groups begin with
         * 1_9_3_app_yskc_ and 1_9_5_app_sy_. Keeping a shared prefix lets the Umeng console filter
         * a group with one prefix match.
         */
        public static final String click_1_8_1_app_sy_khpj_kban = "1_8_1_app_sy_khpj_kban";
        public static final String click_1_8_1_app_sy_khpjympv = "1_8_1_app_sy_khpjympv";
        public static final String click_1_8_1_app_sy_jcqw_sy = "1_8_1_app_sy_jcqw_sy";
        public static final String click_1_8_1_app_sy_jcqw_kb = "1_8_1_app_sy_jcqw_kb";

        public static final String click_1_9_3_app_yskc_xxbg_zpq = "1_9_3_app_yskc_xxbg_zpq";
        public static final String click_1_9_3_app_yskc_zpq = "1_9_3_app_yskc_zpq";
        public static final String click_1_9_3_app_yskc_xxbg = "1_9_3_app_yskc_xxbg";

        public static final String click_1_9_5_app_sy_yskc_csbg = "1_9_5_app_sy_yskc_csbg";
        public static final String click_1_9_5_app_sy_yskc_sczp = "1_9_5_app_sy_yskc_sczp";
        /**
         * The four values in this group share 1_9_5_app_sy_ but end in different suffixes. A new
         * entry should follow the same prefix so that it shows up beside them when the console
         * filters by prefix.
         */
        public static final String click_1_9_5_app_sy_dbsx_dp_sc = "1_9_5_app_sy_dbsx_dp_sc";
        public static final String click_1_9_5_app_sy_mrxzs_ckgd = "1_9_5_app_sy_mrxzs_ckgd";
        public static final String CLICK_1_9_5_APP_SY_MRXZS_CKGD = "1_9_5_app_sy_mrxzs_ckgd";


        /**
         * These values use the 1_7_0_app_ prefix of the first constant, and the next one adds all
         * in place of ff. Since ids are plain strings, such a one-word difference is enough to
         * make them separate events in the reports.
         */
        public static final String ONEVENT_CLICK_1_7_0_APP_FF_SY_DBSX_CPBG_DP = "1_7_0_app_ff_sy_dbsx_cpbg_dp";
        public static final String ONEVENT_CLICK_1_7_0_APP_ALL_SY_JB_JBMX = "1_7_0_app_all_sy_jb_jbmx";
        // 班级反馈
        public static final String ONEVENT_CLICK_1_7_0_APP_FF_SY_XXBG_DP = "1_7_0_app_ff_sy_xxbg_dp";

        /**
         * Each of the six feedback values extends the value of
         * ONEVENT_CLICK_1_7_0_APP_FF_SY_XXBG_DP with _ktfk_ and its own suffix. For example, index
         * 0 gives 1_7_0_app_ff_sy_xxbg_dp_ktfk_kcghbhl. The numbers 0 to 5 exist only in the names
         * and this class has no array, so code that turns an index into an id must list the
         * constants itself.
         */
        public static final String ONEVENT_CLICK_CLASS_FEEDBACK_0 = "1_7_0_app_ff_sy_xxbg_dp_ktfk_kcghbhl";
        public static final String ONEVENT_CLICK_CLASS_FEEDBACK_1 = "1_7_0_app_ff_sy_xxbg_dp_ktfk_kjzlbmy";
        public static final String ONEVENT_CLICK_CLASS_FEEDBACK_2 = "1_7_0_app_ff_sy_xxbg_dp_ktfk_jzyqtyjfk";
        public static final String ONEVENT_CLICK_CLASS_FEEDBACK_3 = "1_7_0_app_ff_sy_xxbg_dp_ktfk_bzrfwtdbmy";
        public static final String ONEVENT_CLICK_CLASS_FEEDBACK_4 = "1_7_0_app_ff_sy_xxbg_dp_ktfk_skjsqfhdx";
        public static final String ONEVENT_CLICK_CLASS_FEEDBACK_5 = "1_7_0_app_ff_sy_xxbg_dp_ktfk_wlcxwt";

        /**
         * All four dialog-related ids share the 1_7_1_app_all_ prefix, one for showing the dialog
         * and three for the choices named after it. They are only useful if each choice reports
         * its own constant.
         */
        public static final String APP_EVA_DIALOG_SHOW = "1_7_1_app_all_hpyd";
        public static final String IGNORE_CLICK = "1_7_1_app_all_yhzs";
        public static final String FAQ_CLICK = "1_7_1_app_all_wtfk";
        public static final String BEST_CLICK = "1_7_1_app_all_mshp";

        /**
         * Several of these names contain a double underscore where their values do not. Because
         * only the value is sent, that difference in spelling has no effect on reporting.
         */
        public static final String click_1_4_3_and_1_4_5__denglu = "1_4_3_and_1_4_5_click_denglu";
        public static final String stay_1_4_3_and_1_4_5__index = "1_4_3_and_1_4_5_stay_index";
        public static final String click_1_4_3_and_1_4_5_zhuce = "1_4_3_and_1_4_5_click_zhuce";
        public static final String click_1_4_3_and_1_4_5_workin = "1_4_3_and_1_4_5_click_workin";
        public static final String click_1_4_3_and_1_4_5_shanghcuanzuopin = "1_4_3_and_1_4_5_click_shanghcuanzuopin";

        /**
         * The first value here carries both the 1_4_3 and 1_4_5 parts, while the lines after it
         * carry only 1_4_3. These count as different ids even where the rest of the text matches.
         */
        public static final String click_1_4_3_1_4_5_laba = "1_4_3_and_1_4_5_click_laba";
        public static final String click_1_4_3_click_linshijiaoshi = "1_4_3_click_linshijiaoshi";
        //上传作品和提交作品
        public static final String click_1_4_3_click_shanghcuanzuopin = "1_4_3_click_shanghcuanzuopin";
        public static final String click_1_4_3_click_tijiao = "1_4_3_click_tijiao";
        //已传作品和重新提交
        public static final String ONEVENT_CLICK_TIHUANZUOPIN = "1_4_3_click_tihuanzuopin";
        public static final String click_1_4_3_click_yichuanzuopin = "1_4_3_click_yichuanzuopin";

        /**
         * Ids with keyin in the value are mixed here with click ids for stars and tags. The shown
         * code gives no kind field, so Umeng treats them all as plain count events unless
         * attributes are passed.
         */
        public static final String click_1_4_3_keyin_pingjiakejian = "1_4_3_keyin_pingjiakejian";
        public static final String click_1_4_3_click_kejianweidu_star = "1_4_3_click_kejianweidu_star";
        public static final String click_1_4_3_click_kejianbiaoqian = "1_4_3_click_kejianbiaoqian";

        public static final String click_1_4_3_keyin_pingjialaoshi = "1_4_3_keyin_pingjialaoshi";

        public static final String click_1_4_3_fenxiang_pengyouquan_haoyou = "1_4_3_click_fenxiang_pengyouquan_haoyou";

        /**
         * The name and value of this constant do not share wording. Callers must use the constant
         * rather than guess the id from the name.
         */
        public static final String ONEVENT_CLICK_NEAR_CLASS = "1_4_3_click_gengduo_jinrujiaoshi";
        public static final String ONEVENT_CLICK_INDEX_OPENCLASS = "1_4_0_click_index_openclass";
        public static final String click_1_4_0_detailed = "1_4_0_click_detailed";
        public static final String click_1_4_0_detailed_qingjia = "1_4_0_click_detailed_qingjia";
        public static final String click_1_4_0_learnplan = "1_4_0_click_learnplan";
        public static final String click_1_4_0_learnplanDetailed = "1_4_0_click_learnplanDetailed";

        public static final String click_1_4_3_keyin_kejianpingjia = "1_4_3_keyin_kejianpingjia";
        public static final String click_1_4_3_keyin_laoshipingjia = "1_4_3_keyin_laoshipingjia";
        public static final String click_1_4_3_click_laoshibiaoqian = "1_4_3_click_laoshibiaoqian";

        public static final String click_1_4_3_keyin_pingjianeirong = "1_4_3_keyin_pingjianeirong";
        public static final String click_1_4_3_click_wangluojiaoshibiaoqian = "1_4_3_click_wangluojiaoshibiaoqian";
        public static final String click_1_4_3_click_wangluojiaoshiweidu_star = "1_4_3_click_wangluojiaoshiweidu_star";
        public static final String click_1_4_3_keyin_wangluojiaoshipingjia = "1_4_3_keyin_wangluojiaoshipingjia";

        /**
         * These names put the numeric part last, but their values put it first. For example,
         * enter_room1_4_0_ sends 1_4_0_enter_room. Searching the console must use the value form.
         */
        public static final String enter_room1_4_0_ = "1_4_0_enter_room";
        public static final String network_Broken1_4_0_ = "1_4_0_network_Broken";
        public static final String network_lost1_4_0_ = "1_4_0_network_lost";

        /**
         * This block of click ids starts with 1_4_0_click_ and takes its rest from the middle of
         * each constant's name. For example, click_index_switch1_4_0_ becomes
         * 1_4_0_click_index_switch.
         */
        public static final String click_index_curriculum1_4_0_ = "1_4_0_click_index_curriculum";
        public static final String click_index_information1_4_0_ = "1_4_0_click_index_information";
        public static final String click_index_info1_4_0_ = "1_4_0_click_index_info";
        public static final String click_index_switch1_4_0_ = "1_4_0_click_index_switch";
        public static final String start_app1_4_0_ = "1_4_0_start_app";
        /**
         * The value is the bare start_app, with no numeric prefix. That makes it a separate Umeng
         * event from start_app1_4_0_ on the line above, whose value is 1_4_0_start_app.
         */
        public static final String ONEVENT_STstart_app1_4_0_ART_APP = "start_app";
        public static final String click_tabbar1_4_0_ = "1_4_0_click_tabbar";
        public static final String click_classdown1_4_0_ = "1_4_0_click_classdown";
        public static final String click_correct_huanyuan1_4_0_ = "1_4_0_click_correct_huanyuan";
        public static final String click_correct_quxiao1_4_0_ = "1_4_0_click_correct_quxiao";
        public static final String click_correct_jiaozheng1_4_0_ = "1_4_0_click_correct_jiaozheng";
        public static final String click_correct_queding1_4_0_ = "1_4_0_click_correct_queding";
        public static final String click_View_dianping_preview1_4_0_ = "1_4_0_click_View_dianping_preview";
        /**
         * This value differs from click_View_dianping_preview1_4_0_ only in its 1_4_5 prefix, so
         * the two are counted apart. A caller picks between them by choosing the constant.
         */
        public static final String ONEVENT_CLICK_VIEW_DIANPING_PREVIEW = "1_4_5_click_View_dianping_preview";
        public static final String click_View_zuopin1_4_0_ = "1_4_0_click_View_zuopin";
        public static final String click_closed1_4_0_ = "1_4_0_click_closed";
        public static final String click_View_teacher_voice1_4_0_ = "1_4_0_click_View_teacher_voice";
        public static final String click_5_cpu1_4_0_ = "1_4_0_click_5_cpu";
        public static final String click_View_dianpingzuopin1_4_0_ = "1_4_0_click_View_dianpingzuopin";
        public static final String click_Courseware_videooff1_4_0_ = "1_4_0_click_Courseware_videooff";
        public static final String click_Courseware_videoCarton1_4_0_ = "1_4_0_click_Courseware_videoCarton";
        public static final String click_Courseware_sync1_4_0_ = "1_4_0_click_Courseware_sync";
        public static final String click_correct1_4_0_ = "1_4_0_click_correct";
        public static final String click_recordingoff1_4_0_ = "1_4_0_click_recordingoff";
        public static final String click_recordingopen1_4_0_ = "1_4_0_click_recordingopen";
        /**
         * The values for these two stay ids begin with 1_4_3_stay_, while the share ids after them
         * use 1_4_5_. Only the prefix in each value, not its line position, decides how they
         * group.
         */
        public static final String ONEVENT_STAY_INDEX = "1_4_3_stay_index_vido";
        public static final String ONEVENT_STAY_INDEXYICHUANZUOPIN = "1_4_3_stay_indexyichuanzuopin";
        public static final String click_sharezuopin11_4_5_ = "1_4_5_click_sharezuopin1";
        public static final String click_1_4_5_click_sharezuopin2 = "1_4_5_click_sharezuopin2";
        /**
         * These three room-entry ids have no numeric prefix. An attempt, a success and a failure
         * are reported as three independent counts, and the shown code does not link them.
         */
        public static final String ONEVENT_ENTER_ROOM_NUMBER = "enter_room_number";

        public static final String ONEVENT_ENTER_ROOM_SUCCESS = "enter_room_succeed";

        public static final String ONEVENT_ENTER_ROOM_FAILED = "enter_room_failed";
        public static final String ONEVENT_CLICK_INDEX_OPERATION = "1_4_3_click_index_operation";

        /**
         * These two ids sit together, but one has a prefix and the other does not. Each is still
         * reported under its own value.
         */
        public static final String ONEVENT_CLICK_PROFILE = "click_Profile";
        public static final String ONEVENT_CLICK_PERSONAL_ = "1_4_0_click_personal_complete_class";

        /**
         * Picture upload and list ids. Most have no prefix, but
         * ONEVENT_CLICK_PICTURE_LIST_UPLOAD_PHOTO has a 1_4_0_ value, so a prefix filter in the
         * console does not catch the whole group.
         */
        public static final String ONEVENT_CLICK_INSERT_PICTURE = "click_insert_picture";
        public static final String ONEVENT_CLICK_PICTURE_UPLOAD_PHOTO = "click_picture_uploadphoto";
        public static final String ONEVENT_CLICK_HISTORYPICTURE_LIST_UPLOAD_PHOTO = "click_historypicturelist_uploadphoto";
        public static final String ONEVENT_CLICK_HISTORYPICTURE_LIST_PHOTO = "click_historypicturelist_photo";
        public static final String ONEVENT_CLICK_PICTURE_LIST_UPLOAD_PHOTO = "1_4_0_click_insert_picture";
        public static final String ONEVENT_CLICK_PICTURE_LIST_PHOTO = "click_picturelist_photo";
        public static final String ONEVENT_CLICK_DEFAULT_INSERT_PICTURE = "click_default_insert_picture";

        /**
         * 我的
         */
        public static final String ONEVENT_CLICK_PASSWORD = "1_4_0_click_password";
        /**
         * These ids fall under the heading above and share 1_4_0_click_, apart from
         * ONEVENT_CLICK_SERVICE, which has no prefix.
         */
        public static final String ONEVENT_CLICK_PEOPLEXIEYI = "1_4_0_click_peoplexieyi";
        public static final String ONEVENT_CLICK_YINSITIAOKUN = "1_4_0_click_yinsitiaokuan";
        public static final String ONEVENT_CLICK_SERVICE = "click_service";
        public static final String ONEVENT_CLICK_SIGN_OUT = "1_4_0_click_sign out";
        /**
         * 登录
         */
        public static final String ONEVENT_CLICK_IDECODELOGIN_PHONEINPUT = "1_4_0_click_idecodelogin_phoneinput";

        /**
         * Both login flows, the one with idecode and the one with password, each have a
         * phone-input, a second-input and a login id. The flows differ only by the idecodelogin or
         * passwordlogin part, so the two flows can be compared side by side.
         */
        public static final String ONEVENT_CLICK_IDECODELOGIN_IDECODEINPUT = "1_4_0_click_idecodelogin_idecodeinput";

        public static final String ONEVENT_CLICK_IDECODELOGIN_GETCODE = "1_4_0_click_idecodelogin_getcode";

        public static final String ONEVENT_CLICK_IDECODELOGIN_LOGIN = "1_4_0_click_idecodelogin_login";

        public static final String ONEVENT_CLICK_PASSWORDLOGIN_PHONEINPUT = "1_4_0_click_passwordlogin_phoneinput";

        public static final String ONEVENT_CLICK_PASSWORDLOGIN_PASSWORDINPUT = "1_4_0_click_passwordlogin_passwordinput";

        public static final String ONEVENT_CLICK_PASSWORDLOGIN_LOGIN = "1_4_0_click_passwordlogin_login";

        public static final String ONEVENT_CLICK_PASSWORDLOGIN_REGISTER = "1_4_0_click_passwordlogin_register";

        public static final String ONEVENT_CLICK_IDECODELOGIN_REGISTER = "1_4_0_click_idecodelogin_register";
        /**
         * 注册
         */

        public static final String ONEVENT_CLICK_REGISTER_PHONEINPUT = "1_4_0_click_register_phoneinput";

        /**
         * The registration ids follow the form field order named in each value: phone, code, name,
         * birthday, then cancel, login and register. Every value starts with
         * 1_4_0_click_register_.
         */
        public static final String ONEVENT_CLICK_REGISTER_GETCODE = "1_4_0_click_register_getcode";

        public static final String ONEVENT_CLICK_REGISTER_IDECODEINPUT = "1_4_0_click_register_idecodeinput";

        public static final String ONEVENT_CLICK_REGISTER_NAMEINPUT = "1_4_0_click_register_nameinput";

        public static final String ONEVENT_CLICK_REGISTER_BIRTHDAYINPUT = "1_4_0_click_register_birthdayinput";

        public static final String ONEVENT_CLICK_REGISTER_CANCEL = "1_4_0_click_register_cancel";

        public static final String ONEVENT_CLICK_REGISTER_LOGIN = "1_4_0_click_register_login";

        public static final String ONEVENT_CLICK_REGISTER_REGISTER = "1_4_0_click_register_register";
        /**
         * 首页
         */

        public static final String ONEVENT_CLICK_MESSAGE_PAGE_OPEN = "1_4_5_click_index_info";

        /**
         * This value is also used by ONEVENT_CLICK_TEACHER_PROFILE_VIDOE further down. Both
         * constants send the same string, so Umeng cannot tell the two call sites apart.
         */
        public static final String ONEVENT_CLICK_KNOW_MSB_VIDOE = "1_4_5_click_vidoe";

        public static final String ONEVENT_CLICK_OPEN_BACKLOG = "1_4_6_click_daibanshixiang";

        public static final String ONEVENT_CLICK_INDEX_BANNER = "1_4_0_click_index_banner";
        public static final String ONEVENT_CLICK_INDEX_ICON = "1_4_0_click_index_icon";
        public static final String ONEVENT_CLICK_INDEX_FREEGET = "1_4_0_click_index_freeget";
        public static final String ONEVENT_CLICK_INDEX_NOTICE = "1_4_0_click_index_notice";

        /**
         * Report-related ids appear here with prefixes 1_4_0, 1_4_3, 1_4_5 and 1_4_6 side by side.
         * The prefix in each value, not the grouping in this file, decides where Umeng files them.
         */
        public static final String click_1_4_0_View_Forward = "1_4_0_click_View_Forward";
        public static final String ONEVENT_CLICK_MODIFY_FREE_REPORT = "1_4_6_click_xiugaicepingbaogao";
        public static final String ONEVENT_CLICK_STUDYREPORT = "1_4_6_click_table_xuexibaogao";
        public static final String ONEVENT_CLICK_TESTREPORT = "1_4_6_click_table_cepingbaogao";
        public static final String ONEVENT_CLICK_REVIEWANDLISTEN = "1_4_5_click_reviewandlisten";
        public static final String ONEVENT_CLICK_REVIEWZUOPIN = "1_4_5_click_reviewzuopin";
        public static final String ONEVENT_CLICK_SAVEPICTURE = "1_4_5_click_savepicture";
        public static final String ONEVENT_RECORD_SOUND = "1_4_5_RecordSound";
        public static final String ONEVENT_KEYIN_TIESHI = "1_4_5_keyin_tieshi";
        public static final String ONEVENT_CLICK_SHANGCHUANZUOZUOPIN = "1_4_3_click_shanhucanzuopin";
        public static final String ONEVENT_KEYIN_ZUOPINPINGJIA = "1_4_5_keyin_zippinpingjia";
        public static final String click_1_4_6_sharezuopin2 = "1_4_6_click_sharezuopin2";
        public static final String click_1_4_3_click_ketangpingjia = "1_4_3_click_ketangpingjia";
        public static final String click_1_4_6_sharezuopin3 = "1_4_6_click_sharezuopin3";
        public static final String click_1_4_0_View_xiuyixiu = "1_4_0_click_View_xiuyixiu";
        public static final String click_1_4_0_detailed_400 = "1_4_0_click_detailed_400";
        public static final String click_1_4_0_View_teacher_voice = "1_4_0_click_View_teacher_voice";
        public static final String click_1_4_0_View_teacher_Forward = "1_4_0_click_View_teacher_Forward";

        /**
         * Most values in this group start with 1_4_6_. Under the heading above, the value for
         * ONEVENT_CLICK_TEACHER_PROFILE_VIDOE is the same as ONEVENT_CLICK_KNOW_MSB_VIDOE.
         */
        public static final String ONEVENT_UPLOAD_NEWPICTURE = "1_4_5_upload_newpicture";
        public static final String ONEVENT_CLICK_LINSHIKETANG = "1_4_6_click_linshijiaoshi_jinrujiaoshi";
        public static final String ONEVENT_CLICK_WODELICHENG = "1_4_6_click_wodelicheng";
        public static final String ONEVENT_CLICK_KECHENGMINGXI = "1_4_6_click_keshimingxi";
        public static final String ONEVENT_CLICK_REPORT_FRAME = "1_4_6_change_huakuang";
        public static final String ONEVENT_CLICK_DIANJI_TOUXIANG = "1_4_6_click_touxiang";
        public static final String ONEVENT_CLICK_TEACHER_PROFILE_VIDOE = "1_4_5_click_vidoe";
        public static final String ONEVENT_CLICK_DEVICE_CHECK_CLOSE = "1_4_5_click_guanbi";
        public static final String ONEVENT_CLICK_DEVICE_CHECK_SUPPORT = "1_4_5_click_jishuzhichi";

        public static final String click_1_4_6_tuisong_xueyuanshangchuan = "1_4_6_click_tuisong_xueyuanshangchuan";

        /**
         * The student report ids use 1_4_5_, while the matching ones for
         * ONEVENT_CLICK_MODIFY_FREE_REPORT above use 1_4_6_. The two are therefore counted as
         * separate events.
         */
        public static final String ONEVENT_CLICK_MODIFY_FREE_REPORT_STUDENT = "1_4_5_click_xiugaicepingbaogao";
        public static final String ONEVENT_CLICK_MODIFY_PAIED_REPORT_STUDENT = "1_4_5_click_xiugaixuexibaogao";
        public static final String click_1_4_6_View_xuexibaogao = "1_4_6_click_View_xuexibaogao";
        public static final String click_1_4_6_cepingbaogao = "1_4_6_click_cepingbaogao";

        /**
         * These two move ids differ only in nextweek or lastweek. That keeps each direction of
         * movement a separate count.
         */
        public static final String move_1_4_5_nextweek = "1_4_5_move_nextweek";
        public static final String move_1_4_5_lastweek = "1_4_5_move_lastweek";

        public static final String click_1_4_6_yiyuqi = "1_4_6_click_yiyuqi";

        /**
         * Drawing tool, correction and Detection ids. Apart from the two click_correct values,
         * each begins with 1_4_0_click_, and the Detection values keep their capital D, which is
         * part of the id string.
         */
        public static final String ONEVENT_CLICK_BRUSH = "1_4_0_click_pencil";
        public static final String ONEVENT_CLICK_ERASER = "1_4_0_click_eraser";
        public static final String ONEVENT_CLICK_CLEAE_SCREEN = "1_4_0_click_clearscreen";
        public static final String ONEVENT_CLICK_CORRECT = "click_correct";
        public static final String ONEVENT_CLICK_CORRECT_OTHER = "click_correct_other";
        public static final String ONEVENT_CLOSE_ROOM = "1_4_0_click_classroom";
        public static final String ONEVENT_CLICK_HIDEVIEW = "1_4_0_click_hideview";
        public static final String ONEVENT_CLICK_RECOMMEND_FORWARD = "1_4_0_click_recommend_Forward";
        public static final String ONEVENT_CLICK_LDECODE = "1_4_0_click_ldecode";
        public static final String ONEVENT_CLICK_VIDEOVIEW = "1_4_0_click_videoview";
        public static final String ONEVENT_CLICK_SOUNDOOF = "1_4_0_click_soundoff";
        public static final String ONEVENT_CLICK_DETECTIONCLOSE = "1_4_0_click_Detectionclose";
        public static final String ONEVENT_CLICK_DETECTION_VIDEOYES = "1_4_0_click_Detection_videoyes";
        public static final String ONEVENT_CLICK_DETECTION_AGAINVIDEO = "1_4_0_click_Detection_againvideo";
        public static final String ONEVENT_CLICK_DETECTION_400VIDEO = "1_4_0_click_Detection_400video";
        public static final String ONEVENT_CLICK_DETECTION_VOICE = "1_4_0_click_Detection_voice";
        public static final String ONEVENT_CLICK_DETECTION_RECORDING = "1_4_0_click_Detection_recording";
        public static final String ONEVENT_CLICK_DETECTION_STOPRECORDING = "1_4_0_click_Detection_stoprecording";
        public static final String ONEVENT_CLICK_DETECTION_AGAINVOICE = "1_4_0_click_Detection_againvoice";
        public static final String ONEVENT_CLICK_DETECTION_KNOW = "1_4_0_click_Detection_know";
        public static final String ONEVENT_CLICK_DETECTION_HELP = "1_4_0_click_Detection_help";
        public static final String ONEVENT_CLICK_SWITCH_CAMERA = "1_4_0_click_switch_camera";

        /**
         * Personal page ids. Two of these values write persoal where the rest of the group writes
         * personal, so a console search for the personal text does not match them.
         */
        public static final String ONEVENT_CLICK_PERSONAL_LIST = "1_4_0_click_personal_list";
        public static final String ONEVENT_CLICK_PERSONAL_CLASSHOUR = "1_4_0_click_personal_classhour";
        public static final String ONEVENT_CLICK_PERSONAL_LASTCLASSHOUR = "1_4_0_click_personal_lastclasshour";
        public static final String ONEVENT_CLICK_PERSONAL_ALL = "1_4_0_click_persoal_all";
        public static final String ONEVENT_CLICK_PERSONAL_MODIFYDATA = "1_4_0_click_personal_modifydata";
        public static final String ONEVENT_CLICK_PERSONAL_MODIFYPASSWORD = "1_4_0_click_personal_modifypassword";
        public static final String ONEVENT_CLICK_PERSONAL_ABOUTS = "click_persoal_aboutus";

        /**
         * The tab bar values have no numeric prefix, unlike click_tabbar1_4_0_ above, whose value
         * is 1_4_0_click_tabbar. A tab click reported with one of these is counted separately from
         * that one.
         */
        public static final String ONEVENT_CLICK_TABBAR_GIVELESSON = "click_tabbar_givelesson";
        public static final String ONEVENT_CLICK_TABBAR_FINISHED_CLASS = "click_tabbar_finished_class";
        public static final String ONEVENT_CLICK_TABBAR_TIMETABLE = "click_tabbar_timetable";
        public static final String ONEVENT_CLICK_TABBAR_PERSONAL = "click_tabbar_personal";
        public static final String ONEVENT_CLICK_TABBAR_INDEX = "click_tabbar_index";

    }

    /**
     * Being private, this stops outside code from creating instances, so every caller shares the
     * one instance built by Holder.
     */
    private UmengEventBean(){
    }

    /**
     * Returns the same object on every call. The first call triggers loading of Holder, and the
     * JVM runs that class's static initializer once, so concurrent first calls still get the same
     * instance.
     */
    public static final UmengEventBean getInstance(){
        return Holder.instance;
    }

    /**
     * Creation is delayed until getInstance first touches this class. Merely loading
     * UmengEventBean, for example to read an EventType constant, does not build the instance.
     */
    private static class Holder{
        private static final UmengEventBean instance=new UmengEventBean();
    }
    /**
     * Sends a count-only event. The id is forwarded exactly as given, so the caller should pass an
     * EventType constant. A literal that does not match a constant would create a new Umeng event.
     */
    public void umengEvent(Context context,String eventId){
        // Calls the Umeng SDK directly on the caller's thread. The context and id are passed
        // through unchanged, with no check or default from this class.
        MobclickAgent.onEvent(context,eventId);
    }

    /**
     * Sends the event together with string key-value attributes. For example, passing
     * ONEVENT_CLICK_INDEX_BANNER with a map holding the key position and the value 2 reports
     * 1_4_0_click_index_banner carrying that one attribute.
     */
    public void umengEvent(Context context,String eventId,Map<String,String> containValue){
        // The map is handed to the SDK as it is, so the caller decides which keys to send. Keeping
        // the same keys across calls lets Umeng group the attribute values of one event together.
        MobclickAgent.onEvent(context,eventId,containValue);
    }

}
