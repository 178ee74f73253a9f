package com.draviren.easylib.modules;

import com.google.gson.JsonObject;

/**
 * One in-app purchase transaction, as stored by InappDatabaseHelper and handed to the game. id is
 * the database row, which the game never sees.
 */
public class InappTransactionModel {
	public long id;
	public String amount;
	public String currency;
	public String currencyType;
	public String orderId;
	public String requestId;
	public String productId;
	public String transactionId;
	public String exceptionTrace;
	public String paymentGateway;
	public String transactionTimeStamp;
	public String awardCurrencyType;
	public String displayMsg;
	public String security;

	/**
	 * The transaction as a JSON object keyed by field name; security stays the JSON text it holds.
	 */
	public String getJSONStringData() {
		JsonObject json = new JsonObject();
		json.addProperty("amount", amount);
		json.addProperty("currency", currency);
		json.addProperty("currencyType", currencyType);
		json.addProperty("orderId", orderId);
		json.addProperty("requestId", requestId);
		json.addProperty("productId", productId);
		json.addProperty("transactionId", transactionId);
		json.addProperty("exceptionTrace", exceptionTrace);
		json.addProperty("paymentGateway", paymentGateway);
		json.addProperty("transactionTimeStamp", transactionTimeStamp);
		json.addProperty("awardCurrencyType", awardCurrencyType);
		json.addProperty("displayMsg", displayMsg);
		json.addProperty("security", security);
		return json.toString();
	}
}
