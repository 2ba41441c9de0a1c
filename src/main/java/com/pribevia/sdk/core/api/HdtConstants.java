/*
 * Gathers the string keys, event names, request codes and status codes that the SDK's calls share.
 * The role-submit keys and the payment keys are plain map or field names, and the SUBMIT_TYPE_*
 * values are the event names their comments label as event types. Status splits into error codes
 * in the 101–105 range and flow codes from -1 to 2. Most entries are compile-time constants.
 * ENCRYPT_IV, ENCRYPT_KEY and AF_DEV are plain static fields, and OS_VER is set when the class
 * loads.
 */
package com.pribevia.sdk.core.api;

import android.os.Build;

/**
 * @desc: 常量
 */
public class HdtConstants {
    /**
     * ENCRYPT_IV, ENCRYPT_KEY and AF_DEV are not final, so any code can assign them at runtime.
     * Readers see whatever was last written, and nothing here orders those writes.
     */
    public static String ENCRYPT_IV = "YOUR_ENCRYPT_IV";             //加密向量
    public static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";           //加密密钥
    public static String AF_DEV = "YOUR_AF_DEV_KEY";                 //AF key
    /**
     * A static final String set from a literal is a compile-time constant that gets copied into
     * calling classes. Changing PREFIX or SDK_VERSION therefore needs those callers rebuilt too.
     */
    public static final String PREFIX = "hdt";          //渠道前缀
    public static final String SDK_VERSION = "4.0.1";   //SDK版本号
    /**
     * Unlike the literals above, this is read from Build.VERSION.RELEASE once, when HdtConstants
     * is first initialized, and then stays fixed for the process.
     */
    public static final String OS_VER = Build.VERSION.RELEASE;  //手机系统版本

    //提交数据
    public static final String SUBMIT_TYPE = "action";                                    //事件类型
    public static final String SUBMIT_SERVER_ID = "server_id";                      //服务区ID
    public static final String SUBMIT_SERVER_NAME = "server_name";                  //服务区名称
    public static final String SUBMIT_ROLE_ID = "role_id";                          //角色ID
    public static final String SUBMIT_ROLE_NAME = "role_name";                      //角色名字
    public static final String SUBMIT_ROLE_LEVEL = "role_level";                    //角色等级
    public static final String SUBMIT_ROLE_PROFESSION = "role_profession";          //角色职业
    public static final String SUBMIT_GENDER = "role_gender";                       //角色性别
    public static final String SUBMIT_BALANCE = "role_balance";                     //游戏币
    public static final String SUBMIT_FIGHT_VALUE = "role_fightvalue";              //战力
    public static final String SUBMIT_VIP = "role_vip";                             //VIP
    public static final String SUBMIT_PARTY_NAME = "role_partyname";                //公会名称
    public static final String SUBMIT_EXT = "role_extra";                           //扩展字段
    public static final String SUBMIT_CREATE_TIME = "role_createtime";              //角色创建时间

    /**
     * All seven event names are distinct, case-sensitive strings, so a match must be exact; for
     * example "roleEnter" differs from "roleenter".
     */
    public static final String SUBMIT_TYPE_CREATE = "roleCreate";                      //事件类型：角色创建
    public static final String SUBMIT_TYPE_ENTER = "roleEnter";                        //事件类型：角色进入
    public static final String SUBMIT_TYPE_UPDATE = "roleUpdate";                      //事件类型：角色更新
    public static final String SUBMIT_TYPE_UPGRADE = "roleUpgrade";                      //事件类型：角色升级
    public static final String SUBMIT_TYPE_RES_COMPLETED = "roleLoadResCompleted"; //角色加载资源完成
    public static final String SUBMIT_TYPE_GUIDANCE_COMPLETED = "roleGuidanceCompleted"; //角色完成新手引导
    public static final String SUBMIT_TYPE_EXIT_GAME = "roleExitGame";                 //退出游戏

    //支付数据
    public static final String PAY_P_M_DATA = "payPMData";                          //预下单关键数据
    /**
     * The key strings don't all follow the constant names: PAY_GOODS_ID is "goodsId" and
     * PAY_M_CODE is "payCode". Use the constants rather than building keys from the names.
     */
    public static final String PAY_MONEY = "payMoney";                              //支付金额
    public static final String PAY_RATE = "payRate";                                //兑换比率
    public static final String PAY_GOODS_ID = "goodsId";                            //商品ID
    public static final String PAY_GOODS_TYPE = "payGoodsType";                     //商品类型
    public static final String PAY_ORDER_NAME = "payOrderName";                     //订单名称
    public static final String PAY_ROLE_ID = "payRoleId";                           //支付角色Id
    public static final String PAY_ROLE_NAME = "payRoleName";                       //支付角色名称
    public static final String PAY_ROLE_LEVEL = "payRoleLevel";                     //支付角色等级
    public static final String PAY_ROLE_BALANCE = "payRoleBalance";                 //支付角色余额
    public static final String PAY_ROLE_VIP = "payRoleVip";                         //支付角色Vip
    public static final String PAY_SERVER_ID = "payServerId";                       //支付区服
    public static final String PAY_SERVER_NAME = "payServerName";                   //支付区服名称
    public static final String PAY_ORDER_ID = "payOrderId";                         //订单id
    public static final String PAY_M_ORDER_ID = "payMOrderId";                      //中间件订单id
    public static final String PAY_M_URL = "payMUrl";                               //支付中间件的URL
    public static final String PAY_M_CODE = "payCode";                               //支付中间件的code
    public static final String PAY_WAY = "payWay";                                  //支付方式
    public static final String PAY_EXT = "payExt";                                  //扩展字段

    /**
     * The value "mjz" has no relation to the constant's name, so look up usages by the constant,
     * not by the string.
     */
    public static final String RES_DATA_XFC = "mjz";                                      //data

    public static final String FM_WEB_OBJ = "fee";                         //数据

    //绑定常量
    public static final String BIND_GP = "bind_googlePlay";                         //绑定Google Play
    /**
     * The four bind values are distinct, and BIND_ALL is a separate value of its own rather than a
     * combination of the other three.
     */
    public static final String BIND_FB = "bind_facebook";                           //绑定Facebook
    public static final String BIND_TW = "bind_twitter";                            //绑定Twitter
    public static final String BIND_ALL = "bind_all";           //绑定所有

    //调起钱包 请求码
    public static final int WALLET_REQUEST_CODE = 64001;
    /**
     * The two wallet codes differ (64001 vs 74001), so a result handler that switches on
     * requestCode can tell the two requests apart.
     */
    public static final int WALLET_CHECK_CODE = 74001;

    //状态码
    public static class Status {
        /**
         * Error codes run from 101 to 105, outside the -1..2 range of the CODE_* values, so no
         * error code equals any flow code.
         */
        public static final int SERVER_ERR = 101;     // 服务器错误
        public static final int SDK_ERR = 102;     // SDK错误
        /**
         * HdtSdkApi.sdkPay also reports this code when it rejects a call made too soon after the
         * last one. A 103 therefore does not always follow a user action.
         */
        public static final int USER_CANCEL = 103;    // 用户取消
        public static final int AUTH_ERROR = 104;      // 鉴权失败
        public static final int HTTP_ERR = 105;    // 网络请求错误
        /**
         * CODE_CHOOSE_PAYMENT and CODE_FAIL below are both 0, so a 0 by itself can't tell the two
         * apart. The callback that delivers it has to decide which applies.
         */
        public static final int CODE_CHOOSE_PAYMENT = 0;
        public static final int CODE_OTHER_PAYMENT = 1;
        /**
         * This is the only negative status code.
         */
        public static final int CODE_SWITCH_PAYMENT = -1;
        public static final int CODE_BINDING = 2;
        public static final int CODE_FAIL = 0;
    }
}
