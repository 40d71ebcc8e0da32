/*
 * Wraps a set of stock calls to a remote JSON service: four read methods and three write methods
 * each build a multimap of form parameters, pass it through AddGlobalParams together with the
 * string form of getMainPostObject() to HttpRequestJSON, and then interpret the CODE, MESSAGE and
 * RESULT keys of the returned object. Read methods use the V1/LOCAL-STOCK/ path. They call
 * ResetGlobals first and SetGlobals after most non-null responses, return an empty list or null on
 * failure, and report that failure by appending HTML-formatted text to ErrorMessage. Write methods
 * use V1/LOCAL-PUT/ and instead return a SparseArray with the code at key 0, the message at key 1
 * and a supplement at key 2. All of them read the app id, branch or user from GLOBAL_SESSION, so
 * those must be set before any call.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.STKBinLoc;
import com.solrinix.genesis_core.model.STKDocDetail;
import com.solrinix.genesis_core.model.STKDocHead;
import com.solrinix.genesis_core.model.STKGRVHeader;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.STKSerialMst;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every endpoint URL is built by plain string concatenation onto ServerURL, so ServerURL must be
 * assigned before any method here is called.
 */
public class ServerConnection {
	/**
	 * Appended verbatim after the X-NULL message when HttpRequestJSON returns null. It is final,
	 * so its contents can change but the reference cannot be replaced. saveSTKSerialMst does not
	 * use it; its X-NULL text is fixed.
	 */
	public final StringBuilder FailedResultTips = new StringBuilder();
	/**
	 * The read methods only append to this buffer. Each failure adds a CODE line and a MESSAGE
	 * line wrapped in bold tags with a <br> between them, so the text is meant for HTML display.
	 * The write methods never touch it.
	 */
	public StringBuilder ErrorMessage = new StringBuilder();
	/**
	 * Used as a prefix with no separator added, so it needs its own trailing slash. With a value
	 * ending in a slash and app id abc, read calls end in V1/LOCAL-STOCK/ABC/.
	 */
	public String ServerURL;



	/**
	 * Fetches bin locations for a stock item in one warehouse, optionally paged. Always returns a
	 * list, never null, so a caller tells "no bins" apart from a failure by checking whether
	 * ErrorMessage gained text.
	 */
	public List<STKBinLoc> SearchSTKBins(String stockCode, String linkCode, String keyword, String wh, int page, int max, boolean pagination)
	{
		List<STKBinLoc> result = new ArrayList<>();

		// Called before anything else on every read path, including paths that then fail the
		// app-id check.
		ResetGlobals();

		try {
			// Both the app id and the module must be non-empty; otherwise no request is sent and
			// X-APP is reported. A null app id or module throws here and is reported as X-0013
			// instead.
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				// The app id is upper-cased for the path, so abc and ABC reach the same endpoint.
				String functionURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				// The action value selects the server operation on the shared LOCAL-STOCK
				// endpoint; the remaining keys are its arguments.
				paramList.put("action", "STKBINLOC");
				paramList.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
				paramList.put("wh", wh);
				paramList.put("keyword", keyword);
				paramList.put("stockcode", stockCode);
				paramList.put("linkcode", linkCode);
				paramList.put("page", String.valueOf(page));
				paramList.put("pagemax", String.valueOf(max));
				// The boolean is sent as the letter Y or N. For example, page 2, max 50 and
				// pagination true send page=2, pagemax=50, pagination=Y.
				paramList.put("pagination", pagination ? "Y" : "N");

				// HttpRequestJSON receives the return value of AddGlobalParams, not paramList
				// itself, and the string form of getMainPostObject() as its third argument.
				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					// A CODE of 0, compared ignoring case, marks success. A response that lacks
					// CODE, or lacks MESSAGE on the error path, makes getString throw a
					// JSONException, which the catch below reports as X-0013.
					if (jsonReturn.getString("CODE").equalsIgnoreCase("0")) {
						// If RESULT is present but not an array, the list stays empty and nothing
						// is written to ErrorMessage, so this case looks the same as zero matches.
						if (jsonReturn.get("RESULT") instanceof JSONArray) {
							JSONArray jsonResult = jsonReturn.getJSONArray("RESULT");

							for (int i = 0; i < jsonResult.length(); i++) {
								// JSONArray.getJSONObject throws for an element that is not an
								// object. That ends the loop, the rows converted so far stay in
								// the returned list, and X-0013 is reported alongside them.
								JSONObject jsonItem = jsonResult.getJSONObject(i);

								if (!(jsonItem == null)) {
                                    result.add(JSONObjectConvert.JSON2STKBins(jsonItem));
								}
							}
						}
					} else {
						// An empty server MESSAGE is replaced with a fixed placeholder, so the
						// CODE line is always followed by some text.
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append(jsonReturn.getString("MESSAGE")).append("</b>");
						} else {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
						}
					}

					// Runs for both success and server-error responses, but not when the response
					// is null or an exception was thrown first.
					SetGlobals(jsonReturn);
				} else {
					// A null response is reported as X-NULL with the base ServerURL and then
					// FailedResultTips appended.
					ErrorMessage.append("CODE: ").append("<b>").append("X-NULL").append("</b>").append("<br>");
					ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
				}
			} else {
				ErrorMessage.append("CODE: ").append("<b>").append("X-APP").append("</b>").append("<br>");
				ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, App-ID is Missing!!").append("</b>");
			}
		}
		catch (Exception ex)
		{
			ex.fillInStackTrace();
			// Every exception in the method, including JSON errors and null arguments, is reported
			// as X-0013 with the exception message. If getMessage returns null, StringBuilder
			// appends the text null.
			ErrorMessage.append("CODE: ").append("<b>").append("X-0013").append("</b>").append("<br>");
			ErrorMessage.append("MESSAGE: ").append("<b>").append(ex.getMessage()).append("</b>");
		}

		return result;
	}
	/**
	 * Looks up one serial-number record in the current stock branch. Returns null if the request
	 * fails, RESULT is not an array, or the array holds no object.
	 */
	public STKSerialMst GetSTKSerial(String serialNo)
	{
		STKSerialMst result = null;

		ResetGlobals();

		try {
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				paramList.put("action", "STKSERIALMST");
				paramList.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
				paramList.put("serialno", serialNo);

				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					// Unlike the other read methods, this one never calls SetGlobals after the
					// response.
					if (jsonReturn.getString("CODE").equalsIgnoreCase("0")) {
						if (jsonReturn.get("RESULT") instanceof JSONArray) {
							JSONArray jsonResult = jsonReturn.getJSONArray("RESULT");

							// Each non-null element overwrites result, so the last one wins: an
							// array of three records returns the third.
							for (int i = 0; i < jsonResult.length(); i++) {
								JSONObject jsonItem = jsonResult.getJSONObject(i);

								if (!(jsonItem == null)) {
									result = JSONObjectConvert.JSON2STOCKSERIAL(jsonItem);
								}
							}
						}
					} else {
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append(jsonReturn.getString("MESSAGE")).append("</b>");
						} else {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
						}
					}
				} else {
					ErrorMessage.append("CODE: ").append("<b>").append("X-NULL").append("</b>").append("<br>");
					ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
				}
			} else {
				ErrorMessage.append("CODE: ").append("<b>").append("X-APP").append("</b>").append("<br>");
				ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, App-ID is Missing!!").append("</b>");
			}
		}
		catch (Exception ex)
		{
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: ").append("<b>").append("X-0013").append("</b>").append("<br>");
			ErrorMessage.append("MESSAGE: ").append("<b>").append(ex.getMessage()).append("</b>");
		}

		return result;
	}


	/**
	 * Searches STKGRVHeader records by keyword and status, with the same paging parameters as
	 * SearchSTKBins.
	 */
	public List<STKGRVHeader> SearchGRVs(String keyword, String status, int page, int max, boolean pagination)
	{
        List<STKGRVHeader> result = new ArrayList<>();

		ResetGlobals();

		try {
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				// No stkbranch key is added here, unlike the bin and serial lookups, so any branch
				// filtering rests on what AddGlobalParams adds.
				paramList.put("action", "STKGRV");
				paramList.put("keyword", keyword);
				paramList.put("status", status);
				paramList.put("page", String.valueOf(page));
				paramList.put("pagemax", String.valueOf(max));
				paramList.put("pagination", pagination ? "Y" : "N");

				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					if (jsonReturn.getString("CODE").equalsIgnoreCase("0")) {
						if (jsonReturn.get("RESULT") instanceof JSONArray) {
							JSONArray jsonResult = jsonReturn.getJSONArray("RESULT");

							for (int i = 0; i < jsonResult.length(); i++) {
								JSONObject jsonItem = jsonResult.getJSONObject(i);

								if (!(jsonItem == null)) {

                                    // Rows are converted and added in the server's order; nothing
                                    // is sorted or de-duplicated here.
                                    result.add(JSONObjectConvert.JSON2GRVHEADER(jsonItem));
								}
							}
						}
					} else {
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append(jsonReturn.getString("MESSAGE")).append("</b>");
						} else {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
						}
					}

					SetGlobals(jsonReturn);
				} else {
					ErrorMessage.append("CODE: ").append("<b>").append("X-NULL").append("</b>").append("<br>");
					ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
				}
			} else {
				ErrorMessage.append("CODE: ").append("<b>").append("X-APP").append("</b>").append("<br>");
				ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, App-ID is Missing!!").append("</b>");
			}
		}
		catch (Exception ex)
		{
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: ").append("<b>").append("X-0013").append("</b>").append("<br>");
			ErrorMessage.append("MESSAGE: ").append("<b>").append(ex.getMessage()).append("</b>");
		}

		return result;
	}

	/**
	 * Fetches the detail rows of one document identified by its txtp value and number, without any
	 * paging parameters.
	 */
	public List<STKDocDetail> SearchStkDocDetails(String txtp, int docNo)
	{
		List<STKDocDetail> result = new ArrayList<>();

		ResetGlobals();

		try {
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				paramList.put("action", "STKDOCDET");
				paramList.put("txtp", txtp);
				// docNo is sent as its decimal string, so 1045 becomes docno=1045. No range check
				// is made here, so zero or negative numbers are sent unchanged.
				paramList.put("docno", String.valueOf(docNo));

				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					if (jsonReturn.getString("CODE").equalsIgnoreCase("0")) {
						if (jsonReturn.get("RESULT") instanceof JSONArray) {
							JSONArray jsonResult = jsonReturn.getJSONArray("RESULT");

							for (int i = 0; i < jsonResult.length(); i++) {
								JSONObject jsonItem = jsonResult.getJSONObject(i);

								if (!(jsonItem == null)) {
                                    result.add(JSONObjectConvert.JSON2STOCKDOCDET(jsonItem));
								}
							}
						}
					} else {
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append(jsonReturn.getString("MESSAGE")).append("</b>");
						} else {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
						}
					}

					SetGlobals(jsonReturn);
				} else {
					ErrorMessage.append("CODE: ").append("<b>").append("X-NULL").append("</b>").append("<br>");
					ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
				}
			} else {
				ErrorMessage.append("CODE: ").append("<b>").append("X-APP").append("</b>").append("<br>");
				ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, App-ID is Missing!!").append("</b>");
			}
		}
		catch (Exception ex)
		{
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: ").append("<b>").append("X-0013").append("</b>").append("<br>");
			ErrorMessage.append("MESSAGE: ").append("<b>").append(ex.getMessage()).append("</b>");
		}

		return result;
	}

	/**
	 * Searches document headers of one txtp by keyword and any number of status values, with
	 * paging.
	 */
	public List<STKDocHead> SearchStockDocument(String txtp, String keyword, String[] status, int page, int max, boolean pagination)
	{
		List<STKDocHead> result = new ArrayList<>();

		ResetGlobals();

		try {
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                // A ListMultimap is used rather than a map because the status[] key must be able
                // to repeat.
                ListMultimap<String, String> paramList = ArrayListMultimap.create();
				paramList.put("action", "STKDOCHDR");
				paramList.put("txtp", txtp);
				paramList.put("keyword", keyword);
				// Each status becomes its own status[] entry, kept in array order. For example,
				// {"A","B"} sends two entries. An empty array sends none, and a null array throws
				// and is reported as X-0013.
				for(String items : status)
				{
					paramList.put("status[]", items);
				}
				paramList.put("page", String.valueOf(page));
				paramList.put("pagemax", String.valueOf(max));
				paramList.put("pagination", pagination ? "Y" : "N");

				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					if (jsonReturn.getString("CODE").equalsIgnoreCase("0")) {
						if (jsonReturn.get("RESULT") instanceof JSONArray) {
							JSONArray jsonResult = jsonReturn.getJSONArray("RESULT");

							for (int i = 0; i < jsonResult.length(); i++) {
								JSONObject jsonItem = jsonResult.getJSONObject(i);

								if (!(jsonItem == null)) {
                                    // Each object is turned into an STKDocHead by JSON2STOCKDOC
                                    // and kept in server order.
                                    result.add(JSONObjectConvert.JSON2STOCKDOC(jsonItem));
								}
							}
						}
					} else {
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append(jsonReturn.getString("MESSAGE")).append("</b>");
						} else {
							ErrorMessage.append("CODE: ").append("<b>").append(jsonReturn.getString("CODE")).append("</b>").append("<br>");
							ErrorMessage.append("MESSAGE: ").append("<b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
						}
					}

					SetGlobals(jsonReturn);
				} else {
					ErrorMessage.append("CODE: ").append("<b>").append("X-NULL").append("</b>").append("<br>");
					ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
				}
			} else {
				ErrorMessage.append("CODE: ").append("<b>").append("X-APP").append("</b>").append("<br>");
				ErrorMessage.append("MESSAGE: ").append("<b>").append("Sorry, App-ID is Missing!!").append("</b>");
			}
		}
		catch (Exception ex)
		{
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: ").append("<b>").append("X-0013").append("</b>").append("<br>");
			ErrorMessage.append("MESSAGE: ").append("<b>").append(ex.getMessage()).append("</b>");
		}

		return result;
	}

	/**
	 * Sends a price change for the stock, link and price codes in reqPrice. The outcome is
	 * reported in the returned SparseArray, never in ErrorMessage. It calls neither ResetGlobals
	 * nor SetGlobals, and checks only the app id, not the module.
	 */
	public SparseArray<String> UpdatePrice(String errorlog, String variant, String costparameter, String onlinesvrtrig, String otl_update, int selldecimal, float vatrate, float costexcl, STKPrice reqPrice)
	{
		SparseArray<String> result = new SparseArray<>();

		// These defaults never survive to the caller, because every branch below overwrites keys 0
		// and 1.
		result.put(0, "X-000"); //Error Code
		result.put(1, "Failed To Connect"); //Error Message
		result.put(2, ""); //Suplement

		try {
			// Only the app id is required here; an empty module does not block the write.
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				paramList.put("action", "CHANGE_PRICE");
				paramList.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
				paramList.put("variant", variant);
				paramList.put("stockcode", reqPrice.StockCode);
				paramList.put("linkcode", reqPrice.LinkCode);
				paramList.put("pricecode", reqPrice.PriceCode);
                // The errorlog argument is sent under the desc key.
                paramList.put("desc", errorlog);
				paramList.put("cost_parameter", costparameter);
				// The acting user comes from the session, not from a parameter.
				paramList.put("dtouser", GLOBAL_SESSION.CURRENT_USERCODE);
				paramList.put("onlinesvrtrig", onlinesvrtrig);
				paramList.put("otl_update", otl_update);
				paramList.put("rounding", reqPrice.Rounding);
				// Numbers are sent via String.valueOf, so a float of 15 is sent as 15.0 and
				// selldecimal 2 as 2. No rounding to selldecimal is applied in this method.
				paramList.put("incl", String.valueOf(reqPrice.Incl));
				paramList.put("excl", String.valueOf(reqPrice.Excl));
				paramList.put("discv", String.valueOf(reqPrice.DiscV));
				paramList.put("discp", String.valueOf(reqPrice.DiscP));
				paramList.put("gp", String.valueOf(reqPrice.GP));
				paramList.put("mup", String.valueOf(reqPrice.MUP));
				paramList.put("selldecimal", String.valueOf(selldecimal));
				paramList.put("costexcl", String.valueOf(costexcl));
				paramList.put("vatrate", String.valueOf(vatrate));
				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					// On success, key 2 keeps its empty default, so callers get only CODE and
					// MESSAGE.
					if(jsonReturn.getString("CODE").equalsIgnoreCase("0")){
						result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
						result.put(1, Utils.JSON_String(jsonReturn, "MESSAGE"));
					} else {
						//ErrorReturn
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
							result.put(1, Utils.JSON_String(jsonReturn, "MESSAGE"));
							result.put(2, "");
						} else {
							result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
						}
					}
				} else {
					result.put(0, "X-NULL"); //Error Code
					// Unlike the read methods, this message shows the base URL followed by V1/,
					// then FailedResultTips.
					result.put(1, "Sorry, Failed To Get Result From Server("+ ServerURL +"V1/)!!" + FailedResultTips); //Error Message
					result.put(2, ""); //Suplement
				}
			} else {
				result.put(0, "X-APP"); //Error Code
				result.put(1, "Sorry, AppID is Missing!!"); //Error Message
				result.put(2, ""); //Suplement
			}
		}
		catch (Exception ex)
		{
			// Any exception, including a null reqPrice, becomes X-0013. Key 1 may hold null when
			// the exception has no message.
			result.put(0, "X-0013"); //Error Code
			result.put(1, ex.getMessage()); //Error Message
			result.put(2, ""); //Suplement
		}

		return result;
	}


	/**
	 * Posts one RunHistory record as a device transaction under the current stock branch, using
	 * the same three-key return layout and app-id-only check as UpdatePrice.
	 */
	public SparseArray<String> SavePOSDeviceTxans(RunHistory reqParm)
	{
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000"); //Error Code
		result.put(1, "Failed To Connect"); //Error Message
		result.put(2, ""); //Suplement

		try {
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				paramList.put("action", "SAVE_POSDEVICETXANS");
				paramList.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
				paramList.put("txtp", reqParm.TXTP);
				paramList.put("stockcode", reqParm.STOCKCODE);
				paramList.put("linkcode", reqParm.LINKCODE);
				paramList.put("pricecode", reqParm.PriceCode);
                paramList.put("account", reqParm.Account);
				paramList.put("desc1", reqParm.Description1);
				paramList.put("desc2", reqParm.Description2);
				// Unlike UpdatePrice, the user is taken from the record itself rather than the
				// session.
				paramList.put("dtouser", reqParm.DTOUSER);
				paramList.put("text1", reqParm.TEXT1);
				paramList.put("text2", reqParm.TEXT2);
				paramList.put("text3", reqParm.TEXT3);
				paramList.put("text4", reqParm.TEXT4);
				paramList.put("text5", reqParm.TEXT5);
				// Each VALUE field is turned into text with String.valueOf before sending.
				paramList.put("value1", String.valueOf(reqParm.VALUE1));
				paramList.put("value2", String.valueOf(reqParm.VALUE2));
				paramList.put("value3", String.valueOf(reqParm.VALUE3));
				paramList.put("value4", String.valueOf(reqParm.VALUE4));
				paramList.put("value5", String.valueOf(reqParm.VALUE5));

				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					// Success leaves key 2 empty; a null reqParm would already have thrown above
					// and been reported as X-0013.
					if(jsonReturn.getString("CODE").equalsIgnoreCase("0")){
						result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
						result.put(1, Utils.JSON_String(jsonReturn, "MESSAGE"));
					} else {
						//ErrorReturn
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
							result.put(1, Utils.JSON_String(jsonReturn, "MESSAGE"));
							result.put(2, "");
						} else {
							result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
						}
					}
				} else {
					result.put(0, "X-NULL"); //Error Code
					result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips); //Error Message
					result.put(2, ""); //Suplement
				}
			} else {
				result.put(0, "X-APP"); //Error Code
				result.put(1, "Sorry, AppID is Missing!!"); //Error Message
				result.put(2, ""); //Suplement
			}
		}
		catch (Exception ex)
		{
			result.put(0, "X-0013"); //Error Code
			result.put(1, ex.getMessage()); //Error Message
			result.put(2, ""); //Suplement
		}

		return result;
	}

	/**
	 * Saves the status, stock code and link code of one serial number under the current stock
	 * branch, returning the same three-key layout as the other write methods.
	 */
	public SparseArray<String> saveSTKSerialMst(STKSerialMst reqParm)
	{
		SparseArray<String> result = new SparseArray<>();

		result.put(0, "X-000"); //Error Code
		result.put(1, "Failed To Connect"); //Error Message
		result.put(2, ""); //Suplement

		try {
			if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String functionURL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> paramList = ArrayListMultimap.create();
				paramList.put("action", "SAVE_STKSERIALMST");
				paramList.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
				paramList.put("serialno", reqParm.SerialNo);
				paramList.put("status", reqParm.Status);
				paramList.put("stockcode", reqParm.StockCode);
				paramList.put("linkcode", reqParm.LinkCode);

				JSONObject jsonReturn = HttpRequestJSON(functionURL, AddGlobalParams(paramList, false), getMainPostObject().toString());

				if (!(jsonReturn == null))
				{
					if(jsonReturn.getString("CODE").equalsIgnoreCase("0")){
						result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
						result.put(1, Utils.JSON_String(jsonReturn, "MESSAGE"));
						// On success, key 2 carries the response's VIPNUM value. This is the only
						// write method here that fills the supplement.
						result.put(2, Utils.JSON_String(jsonReturn, "VIPNUM"));
					} else {
						//ErrorReturn
						if (!jsonReturn.getString("MESSAGE").isEmpty()) {
							result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
							result.put(1, Utils.JSON_String(jsonReturn, "MESSAGE"));
							result.put(2, "");
						} else {
							result.put(0, Utils.JSON_String(jsonReturn, "CODE"));
							result.put(1, "[CLOUD] Failed To Get Message!!");
							result.put(2, "");
						}
					}
				} else {
					result.put(0, "X-NULL"); //Error Code
					// This X-NULL text names no URL and omits FailedResultTips, unlike the other
					// methods.
					result.put(1, "Sorry, Failed To Get Result From Cloud!!"); //Error Message
					result.put(2, ""); //Suplement
				}
			} else {
				result.put(0, "X-APP"); //Error Code
				result.put(1, "Sorry, AppID is Missing!!"); //Error Message
				result.put(2, ""); //Suplement
			}
		}
		catch (Exception ex)
		{
			// Exceptions, including a missing CODE or MESSAGE key, are reported as X-0013 with the
			// exception message.
			result.put(0, "X-0013"); //Error Code
			result.put(1, ex.getMessage()); //Error Message
			result.put(2, ""); //Suplement
		}

		return result;
	}




}
