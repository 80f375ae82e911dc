/*
 * Plain holder for order fields with public, directly mutable members. Each constructor fills a
 * different subset and leaves the rest null; for example the three-string constructor sets only
 * subject, body and notifyUrl, and the no-argument one sets nothing. No validation happens, so
 * callers must ensure the fields they later read were set.
 */
package unnamed;

public class OrderInfo {
	/**
	 * 合作商家的id
	 */
	public String partner;

	/**
	 * 商家的收款账号
	 */
	public String sellerId;

	/**
	 * 订单唯一id
	 */
	public String outTradeNo;

	public String subject;

	public String body;

	public String notifyUrl;

	public String sign;

	public OrderInfo() {

	}

	public OrderInfo(String partner, String sellerId, String outTradeNo,
			int type) {
		this.partner = partner;
		this.sellerId = sellerId;
		this.outTradeNo = outTradeNo;
	}

	public OrderInfo(String partner, String sellerId, String outTradeNo,
			String sign, int type) {
		this.partner = partner;
		this.sellerId = sellerId;
		this.outTradeNo = outTradeNo;
		this.sign = sign;
	}

	public OrderInfo(String subject, String body, String notifyUrl) {
		this.subject = subject;
		this.body = body;
		this.notifyUrl = notifyUrl;
	}

	public OrderInfo(String subject, String body, String notifyUrl, String sign) {
		this.subject = subject;
		this.body = body;
		this.notifyUrl = notifyUrl;
		this.sign = sign;
	}

	public OrderInfo(String sellerId, String subject, String body,
			String notifyUrl, String sign) {
		this.sellerId = sellerId;
		this.subject = subject;
		this.body = body;
		this.notifyUrl = notifyUrl;
		this.sign = sign;
	}

}
