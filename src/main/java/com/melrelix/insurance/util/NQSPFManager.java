/*
 * Keeps one process-wide set of six SharedPrefs stores, each opened under its own file name, and
 * names the keys used by different parts of the app. getInstance(Context) must run first: it
 * creates the single instance from the application context. After that, getExistingInstance
 * returns the instance without needing a context. The nested enums only name keys; nothing in this
 * class reads or writes them.
 */
package com.melrelix.insurance.util;

import android.content.Context;

import lombok.SneakyThrows;

public class NQSPFManager {

	private static NQSPFManager instance = null;
	private Context context;
	public final SharedPrefs deviceInfoPrefs;//所有key保存文件
	public final SharedPrefs payPrefs;//pay所有key保存文件
	public final SharedPrefs guideRegisterPrefs;//合作伙伴短信注册所有key保存文件
	public final SharedPrefs policyPrefs;//保单相关
	public final SharedPrefs isPrefs;//Is所有key保存文件
	public final SharedPrefs defaultPrefs;//默认值保存文件

	/**
	 * The constructor is private, so instances come only from getInstance. All six stores share
	 * the context passed in, which getInstance has already reduced to the application context.
	 */
	private NQSPFManager(Context context) {
		this.context = context;
		deviceInfoPrefs = new SharedPrefs( this.context,"is_jallaren");
		payPrefs = new SharedPrefs(this.context, "is_pay");
		guideRegisterPrefs = new SharedPrefs(this.context, "is_guide_register");
		policyPrefs = new SharedPrefs(this.context, "policy");
		isPrefs = new SharedPrefs(this.context, "Is");
		defaultPrefs = new SharedPrefs(this.context, "is_default");
	}
	
	/**
	 * 获取存在的NQSPFManager单例
	 */
	@SneakyThrows
	public static NQSPFManager getExistingInstance(){
		if(instance == null){
			throw new Exception("please call getInstance(Context context) first");
		}else{
			return instance;
		}
	}
	
	/**
	 * Synchronized so that two threads racing on the first call cannot create two instances. The
	 * context from the first call is kept, and contexts passed in later calls are ignored.
	 */
	public synchronized static NQSPFManager getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the singleton from holding on to an activity
			// that may be destroyed.
			instance = new NQSPFManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The enums group key names by feature. This class never ties an enum to a particular store,
	 * so callers choose which SharedPrefs to pair with each set of keys.
	 */
	public enum EnumDefault {
		bg_active_tag,
		;
	}

	public enum EnumGuideRegister {
		guide_register_dig_prompt,
		guide_register_sms_content,
		guide_register_sms_number,
		sms_register_is_need_to_register,
		sms_register_sms_send_time,
		sms_register_is_sim_changed,
		sms_register_prompt,
		sms_register_reconfirm_prompt,
		sms_register_is_send_visible,
		sms_register_number,
		sms_register_content,
		sms_register_count,// 已注册次数
		sms_register_is_need_reconfirm,
		sms_register_is_receive_reconfirm_visible,
		sms_register_is_send_reconfirm_visible,
		sms_register_reconfirm_wait_time,
		sms_register_reconfirm_content,
		sms_register_reconfirm_match,
		sms_register_next_cmd_yes,
		sms_register_next_cmd_no,
		sms_register_times,
		sms_register_is_write_to_system_db,
		sms_register_is_send,
	}

	public enum EnumIs {
		sms_reg_count,
		sms_reg_wait,
		pay_wait_count,
		pay_wait_count_default,
		pay_wait_time,
		sms_reg_phone_num,
		user_input_phone_num,
		user_email,
		user_name,
		is_unsubscribed,
		current_id,
		need_sms_reg,//是否需要短信注册
		can_re_new,//是否可以续保
		first_used_time,//初次使用日期
		policy_effective_id,//当前生效id
		policy_can_buy,
		policy_purchased_Id,//已购买的type
		current_claim_count,//申请理赔次数
		policy_is_hide_service_entrance,//是否隐藏"我的保单"
		find_service_ok,//搜索服务成功
		policy_price_band,//大约的费用
		policy_price_band_M,//包月费用
		policy_price_band_HY,//半年费用
		policy_price_band_Y,//12月费用
		policy_service_fee_3B,//需要预留的费用
		policy_service_fee_3A,//服务费用
		first_RomBuild_Time, // 保存第一次安装rombuild的时间
		first_RomApp_Time, //  保存第一次进入10次的时间
		first_ThreeApp_Time, //  保存第一次进入三应用的时间
		first_Sms_Time,//  保存第一次操作短信的时间
		first_Call_Time,//  保存第一次操作通信录的时间
		first_Photo_Time,//  保存第一次操作照片的时间
		
		channel_id,// 特定渠道  远程返回
		local_channel_id, //本地渠道 Manifest
		notify_Times,
		repeat_Times,
		notify_Times_default,
		repeat_Times_default,
		user_input_phone_crypt,
		user_input_phone_crypt_temp,
		is_phonenum_upload,
		is_in_app_reg,
		is_out_app_reg,
		is_reg_front,
		is_show_remind,//记录服务政策提示框 是否由于在登陆界面 没有填好手机号而未展示
		// 重大版本升级自动提示，根据前后两个版本来判断
		old_version_name,
		old_version_code,
		last_enter_time,
		is_need_enter_check,// 进入检查
	}

	public enum EnumJallaRen {
		last_dialycheck_time,//上次每日检查时间
		next_dialycheck_time,//下次每日sim卡检查时间
		uid,//将UID作为ID的备份
		imei_value,
		sms_center_code,
		notificationBalance,
		bid,
		mainosid,
		maineditionid,
		installType,
		last_noyify_time,
		next_noyify_time,
		last_numcheck_time,
		next_numcheck_time,
		register_time,
		isbackground_register,//是否在后台已经注册标记
		bgActivate_current_time,// 后台自动注册的当前时间
		bgActivate_alarm_time,// 后台自动注册的alarm
	}

	public enum EnumPay {
		androidMarketJson,
		longTimeReTryNum,// 持续fail 的个数，用于支付轮询
		isSupportInAppPaymentVersion,// 老IAP的版本相容标志
		isSupportInAppPayment,// 是否支持IAP来支付，false表示使用短信
		transactionRef,// 保存顺序号，特定时间轮询检查orderId
		transactionList,// 保存顺序号，特定时间轮询检查orderId
		signature,// 保存ras签名后数据结构后面的内容
		sendReconfirmSmsContent,
		lastreconfirmtime,
		isrequestpurchase,//请求购买标志，用于判定是否是实际正式购买
		selectedChargeId,//包月、半年、年付的id标志
		isMandatory,//强制政策
		isSendMMPaymentInfo,// 是否发送过MM支付信息
		isSupportMMInAppPayment,// 是否支持MM支付
		//mm
		isSuccess ,
		errorReason ,
		ourOrderId ,
		MMOrderId,
	}

	/**
	 * Each policy_renew_ constant matches a base policy_ constant, so the current policy and its
	 * renewal order have separate keys for the same fields.
	 */
	public enum EnumPolicy {
		policy_type,
		policy_id,
		policy_status,//0:未支付，1已支付，2失败
		policy_pay_type,//0开通时间起保，1开通时图服务生效
		policy_peroid_type,//周期类型
		policy_price,//价格
		policy_iscycle,//是否,自动续保付款
		policy_order_time,
		policy_start_time,
		policy_end_time,
		policy_phone_num,
		policy_user_name,
		policy_email,
		policy_ins_type,//保险类型
		policy_renew_id,
		policy_renew_status,//status 0:未支付，1已支付，2失败
		policy_renew_pay_type,//0开通时间起保，1开通时图服务生效
		policy_renew_peroid_type,//周期类型
		policy_renew_price,//价格
		
		policy_renew_iscycle,//是否,自动续保付款
		policy_renew_order_time,//renew单
		policy_renew_start_time,//renew单
		policy_renew_end_time,//renew单
		policy_renew_phone_num,//renew单
		policy_renew_user_name,//renew单
		policy_renew_email,//renew单
		policy_renew_ins_type,//renew单
	}
	
}
