package com.talverio.frontiersurgery.util2;

/**
 * <pre>
 * 类功能 : 为验证码接口回调（使用监听器实现）
 * </pre>
 */
public interface SmsCodeListener {

	/**
	 * Receives a non-empty code of exactly six digits from SmsCodeReceiver.
	 */
	public void onCodeReceived(String code);

}
