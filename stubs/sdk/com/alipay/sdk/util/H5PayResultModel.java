/* Stand-in for the Alipay SDK's H5 pay result (a billing service, not rebuilt here). */
package com.alipay.sdk.util;

public class H5PayResultModel {

	/**
	 * This stub never sets the field, so it always stays empty, while Alipay's model fills it from
	 * the pay result.
	 */
	private String returnUrl = "";

	public String getReturnUrl() {
		return returnUrl;
	}
}
