/*
 * Holds the app's global configuration in static fields: server hosts, API endpoint paths, storage
 * locations, database and preference names, and broadcast action strings. Each endpoint string
 * joins apiDomainName with an action path. Some endpoints get their values in their declarations
 * and others in the static block, which runs once when the class is first used. Most fields are
 * not final, so any code can reassign them at run time, and every later reader then sees the new
 * value.
 */
package com.melvitec.integralwall.utils;

import android.os.Environment;

import java.io.File;

public class Profile {

    public static final String apiDomainName = "www.api-host.example:8080";

    /**
     * These start with fixed values but are not final.
     */
    public static String pkgname = "com.melvitec.integralwall";
    public static String money = "钱宝币";
    /**
     * remsg, email and new_task are never assigned in this class and start as null.
     */
    public static String remsg;
    /**
     * icon图标路径
     */
    public static String iconPath;

    /**
     * iconPath, iconPath_research and picPath stay null until the static block assigns them.
     */
    public static String iconPath_research;

    public static String picPath;

    public static String webUrl = "http://www.web-host.example/";// 网站地址

    public static String email;

    /**
     * 获取更新接口
     */
    public static String update;

    /**外网服务器地址**/
    public static String mainPage;         // 首页
    /**
     * These endpoint fields have no initial value; the static block assigns them. Any access to
     * Profile runs that block first, so readers never see them null.
     */
    public static String reg;              // 注册
    public static String logIn;            // 登录
    public static String userinfo;         // 首页用户信息
    public static String signapp;          // 点击app
    public static String userupdate;       // 修改
    public static String research;         // 任务调查列表
    public static String researchWeb;
    public static String sendResearch;
    public static String upload;           // 上传回复调查问卷
    public static String cate;              // 应用程序列表
    public static String exp;               // 体验接口
    public static String act;               // 激活接口
    public static String accdetail;         // 获取用户帐户明细
    public static String ann;               // 通知公告获取
    public static String exchange;          // 兑换信息获取
    public static String webclick;          // 用户点击H5的记录
    public static String usersign;          // 签到
    public static String bonusList;
    public static String catesign;          // 获取签到列表
    public static String cateshare;
    public static String sign;               // 签到
    public static String expSdk;             // 体验接口
    public static String getTaskList;    //获取任务列表
    public static String cateshareMx;    //分享应用程序的领取明细
    public static String doshareapp;    //分享应用程序的领取接口
    public static String dosharezqb;    //分享领问币接口
    /**
     * Read once when the class loads, so later code works with the storage root as it was at that
     * moment.
     */
    public static File SD_DIR= Environment.getExternalStorageDirectory();
    /**
     * Begins with a slash because it is appended directly to SD_DIR's string form; the leading dot
     * hides the folder by Unix naming convention.
     */
    public static String MYFOLDER="/.integralwall";
    public static String DBNAME="integralwall.db";

    /**
     * Action names for app broadcasts; a sender and its receiver must use the same value.
     */
    public static String checkboradcast="com.melvitec.checkboradcast";
    public static String openpushmsgboradcast="com.melvitec.openpushmsgboradcast";
    public static String exitboradcast="com.melvitec.exitboradcast";
    public static String installboradcast="com.melvitec.installboradcast";

    /**
     * Unlike the endpoint fields, this one is a full URL with a scheme.
     */
    public static String downaddr="http://www.api-host.example:8080/sharezqb.html";
    public static String new_task;// 有可完成的新任务
    /**
     * Being a non-final static field, it is read at run time rather than inlined into callers as a
     * constant.
     */
    public static int dbversion=1;  //所有数据库的版本号
    public static String sp="integralwall_userinfo";
    public static String sppush="cn.jpush.serverconfig";

    public static String researchDomainName = "research.stats-host.example:7070";    // 服务器
    /**
     * These product addresses hold a host and path but no scheme.
     */
    public static String recommendProduct = "www.web-host.example/app/recommendProduct";
    public static String recommendpro = "www.web-host.example/app/recommendpro"; // 推荐产品列表
    public static String entityproduct = "www.web-host.example/app/entityproduct"; // 实体产品列表
    public static String virtualproduct = "www.web-host.example/app/virtualproduct";
    public static String obtainproduct = "www.web-host.example/app/obtainproduct";  //我的领取列表

    /**
     * apiDomainName is a final String literal, so it is a compile-time constant that already has
     * its value when these initializers run.
     */
    public static String savereserve = apiDomainName + "/vehAction!saveReserve.action";      // 保存预约反馈接口
    public static String getSchedulesList = apiDomainName + "/vehAction!getTimetabList.action";   // 获取学校校车时刻表接口
    public static String getStationList = apiDomainName + "/vehAction!getStationList.action";    // 获取学校校车分站列表接口
    public static String getSchoolList = apiDomainName + "/vehAction!getSchoolList.action";      // 获取学校列表接口

    /**
     * Like the other endpoints, each value is the host and port followed by an action path.
     */
    public static String insSpecApp = apiDomainName + "/runAction!insSpecApp.action";        // 提交赚钱领取记录
    public static String userbind = apiDomainName + "/userAction!zqbBdFl.action";                 // 用户二次注册
    public static String updatephone = apiDomainName + "/userAction!chkCode.action";                 // 用户验证
    public static String userreg = apiDomainName + "/userAction!zqbRegFl.action";                 // 用户注册接口
    public static String userlogin = apiDomainName + "/userAction!loginFl.action";                 // 用户登陆接口
    public static String specLists = apiDomainName + "/zqAction!specLists.action";
    public static String getorders = apiDomainName + "/shopAction!getOrder.action";              // 获取订单列表
    public static String uploadUserImg = apiDomainName + "/userAction!uploadUserImg.action";      // 上传用户头像
    public static String getabout = apiDomainName + "/userAction!about.action";   // 关于我们
    public static String getpin = apiDomainName + "/userAction!getCode.action";   // 获取验证码
    /**
     * getpin and getCode hold the same path.
     */
    public static String getCode = apiDomainName + "/userAction!getCode.action";   // 获取验证码
    public static String getEarnDeta = apiDomainName + "/userAction!getDeta.action";   // 领取明细
    public static String updateUser = apiDomainName + "/userAction!updateUser.action";   // 修改用户密码
    public static String betHistory = apiDomainName + "/drawAction!GetBetStep.action";                  //抽奖送钱接口
    public static String heart = apiDomainName + "/actAction!keepAct.action";                            //活跃度接口
    public static String getlib = apiDomainName + "/zqAction!getLib.action";                            //广告和分享数目接口
    public static String luckList = apiDomainName + "/drawAction!GetDrawResult.action";              //获取幸运榜
    public static String mylucklist = apiDomainName + "/drawAction!GetMylots.action";              //获取我的彩券
    public static String nowLottery = apiDomainName + "/drawAction!getBet.action";                  //获取当前彩池彩券数目
    public static String saveLotery = apiDomainName + "/drawAction!saveLots.action";                //保存玩家的彩券号
    public static String saveOrder = apiDomainName + "/shopAction!addOrder.action";               //保存商品订单
    public static String setPassword = apiDomainName + "/userAction!setPwd.action";   // 设置登录密码
    public static String setPushId = apiDomainName + "/userAction!setPid.action";   // 设置用户推送id
    /**
     * The static block below reassigns addFeed to a different action path, so this value is
     * replaced before any reader can see it.
     */
    public static String addFeed = apiDomainName + "/userAction!addFeed.action"; //意见反馈

    static {
        addFeed = apiDomainName + "/fedAction!addFeed.action";
        cate = apiDomainName + "/zqAction!appLists.action";
        bonusList = apiDomainName + "/zqAction!bonusList.action";
        catesign = apiDomainName + "/zqAction!signList.action";
        cateshare = apiDomainName + "/zqAction!shareList.action";
        research = apiDomainName + "/zqAction!suList.action";
        sendResearch = apiDomainName + "/surunAction!addOrder.action";
        researchWeb = apiDomainName + "/clientAction!getSurlib.action";
        reg = apiDomainName + "/userAction!reg.action";
        userupdate = apiDomainName + "/userAction!update.action";
        exp = apiDomainName + "/runAction!insApp.action";
        expSdk = apiDomainName + "/runAction!insAppSdk.action";
        act = apiDomainName + "/actAction!appAct.action";
        webclick = apiDomainName + "/actAction!runAct.action";
        sign = apiDomainName + "/zqAction!signDay.action";
        usersign = apiDomainName + "/runAction!signZq.action";
        signapp = apiDomainName + "/runAction!signApp.action";
        cateshareMx = apiDomainName + "/runAction!share.action";
        getTaskList = apiDomainName + "/runAction!getTaskList.action";
        doshareapp = apiDomainName + "/runAction!shareApp.action";
        dosharezqb = apiDomainName + "/runAction!shareZqb.action";
        logIn = apiDomainName + "/userAction!login.action";
        userinfo = apiDomainName + "/zqAction!accList.action";
        accdetail = apiDomainName + "/userAction!getDeta.action";
        exchange = apiDomainName + "/exchAction!askExch.action";
        ann = apiDomainName + "/annAction!getAnn.action";
        update = apiDomainName + "/verAction!getVer.action";
        upload = apiDomainName + "/surunAction!upload.action";
        mainPage = apiDomainName + "/zqAction!mainPage.action";
        // JsonTools puts this in front of icon file names to make full URLs.
        iconPath = "http://" + apiDomainName + "/Upload/icon/";
        iconPath_research = "http://" + researchDomainName;
        picPath = "http://" + apiDomainName + "/Upload/picture/";
    }
}
