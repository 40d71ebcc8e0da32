/*
 * Fetches lookup lists (area codes, debtor areas and regions, VIP categories, timesheet
 * categories, timesheets and SVM LOB entries) from a server, and saves a VIP member. Each list
 * method builds a URL from ServerURL, an endpoint path and the upper-cased session app id. It
 * fills a multimap of request parameters keyed by an "action" value, passes the map through
 * AddGlobalParams, and posts it with getMainPostObject's body via HttpRequestJSON. When the
 * reply's CODE is "0", its RESULT array is converted object by object through JSONObjectConvert;
 * any other outcome appends an HTML-formatted code and message to the shared ErrorMessage, so
 * callers should read both the returned list and ErrorMessage. saveVIPMember instead reports its
 * outcome in a three-slot SparseArray.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.SVMTIMESHEETCATS;
import com.solrinix.genesis_core.model.SVMTimeSheet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method waits on HttpRequestJSON's return value, so a call blocks for the length of the
 * request, and ResetGlobals is always the first call in each method.
 */
public class ServerConnection {
    /**
     * Paths such as "V1/LOCAL-GET/" are concatenated directly onto this value, so it needs its own
     * trailing slash; with a base ending in "/" and app id "abc", the request path ends in
     * "V1/LOCAL-GET/ABC/".
     */
    public String ServerURL;
    /**
     * Appended only to X-NULL messages, after the closing bold tag. The reference is final, but
     * other code can still change its contents.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
	/**
	 * Each failure appends two HTML fragments, "CODE: <b>…</b><br>" then "MESSAGE: <b>…</b>",
	 * which suits an HTML-capable view. The methods shown only append to it and never clear it.
	 */
	public StringBuilder ErrorMessage = new StringBuilder();

	/**
	 * Sends the postcode with action AREACODES and maps each RESULT object through
	 * JSON2AREA_CODES. An empty list with no error text means the server answered "0" but RESULT
	 * was empty or not an array.
	 */
	public List<ComboItem> GetAreaCodes(String AppID, String postcode) {
		List<ComboItem> areaCodes = new ArrayList<ComboItem>();
		ResetGlobals();
		try {
			// Both the session app id and module must be non-empty; otherwise the method returns
			// the empty list with code X-APP and makes no network call.
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return areaCodes;
			}

			String url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "AREACODES");
			Params.put("postcode", postcode);
			// The map AddGlobalParams returns replaces Params, so the request carries whatever it
			// returns rather than the local map alone.
			Params = AddGlobalParams(Params,false);
			JSONObject result = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (result != null) {
                // getString throws JSONException when CODE is absent, which lands in the catch as
                // X-0013. The comparison is case-insensitive against "0".
                if (result.getString("CODE").equalsIgnoreCase("0")) {
					// get throws when RESULT is absent (reported as X-0013). A RESULT that is
					// present but not a JSONArray leaves the list empty and writes no message.
					if (result.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = result.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								areaCodes.add(JSONObjectConvert.JSON2AREA_CODES(jResult));
							}

						}
					}
				} else {
					// Example: the reply {"CODE":"E12","MESSAGE":""} yields "CODE:
					// <b>E12</b><br>MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>". A missing
					// MESSAGE throws here before anything is appended, so only the X-0013 text is
					// written.
					if (!result.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(result.getString("MESSAGE")).append("</b>");
					} else {
						ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
				// Runs for both a successful and a server-reported failure reply, but not when the
				// reply is null or an exception was thrown earlier.
				SetGlobals(result);
			} else {
				// A null from HttpRequestJSON counts as no reply; the message names ServerURL and
				// then appends FailedResultTips.
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			// Any exception, including JSON parsing or converter errors, becomes X-0013 with the
			// exception's message, which StringBuilder writes as "null" when absent. Items added
			// before the failure stay in the returned list.
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");

		}

		return areaCodes;
	}

	/**
	 * Same flow as GetAreaCodes, but with action DEBAREA on the LOCAL-ACCOUNTS endpoint, sending
	 * no parameters beyond the action and the global ones.
	 */
	public List<ComboItem> GetDebtorAreas(String AppID) {
		List<ComboItem> result = new ArrayList<ComboItem>();
		ResetGlobals();
		try {
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return result;
			}

			// GetDebtorRegions uses this same endpoint; only the action value tells the server
			// which list to return.
			String url = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "DEBAREA");
			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {
					if (jObject.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = jObject.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								// Unlike the SVM methods, the converter's result is added without
								// a null check, so the list can contain null entries if
								// JSON2DEBAREA returns null.
								result.add(JSONObjectConvert.JSON2DEBAREA(jResult));
							}
						}
					}

				} else {
					if (!jObject.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(jObject.getString("MESSAGE")).append("</b>");
					} else {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}

				SetGlobals(jObject);
			} else {
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
		}

		return result;
	}

	/**
	 * Identical in flow to GetDebtorAreas, except for action DEBREGION and conversion through
	 * JSON2DEBREGION.
	 */
	public List<ComboItem> GetDebtorRegions(String AppID) {
		List<ComboItem> result = new ArrayList<ComboItem>();
		ResetGlobals();
		try {
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return result;
			}

			String url = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "DEBREGION");
			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {
					if (jObject.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = jObject.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								result.add(JSONObjectConvert.JSON2DEBREGION(jResult));
							}
						}
					}

				} else {
					if (!jObject.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(jObject.getString("MESSAGE")).append("</b>");
					} else {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}

				SetGlobals(jObject);
			} else {
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
		}

		return result;
	}

	/**
	 * Requests POSVIPCATEGORY from the GET-VIP endpoint, sending only the action and the global
	 * parameters, and converts each RESULT object with JSON2POSVIPCATEGORY.
	 */
	public List<ComboItem> GetVIPCategory(String VIPTable) {
		List<ComboItem> result = new ArrayList<ComboItem>();
		ResetGlobals();
		try {
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return result;
			}

			String url = ServerURL + "V1/GET-VIP/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "POSVIPCATEGORY");
			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {
					if (jObject.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = jObject.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								result.add(JSONObjectConvert.JSON2POSVIPCATEGORY(jResult));
							}
						}
					}

				} else {
					if (!jObject.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(jObject.getString("MESSAGE")).append("</b>");
					} else {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
				SetGlobals(jObject);
			} else {
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
		}

		return result;
	}


	/**
	 * Returns slot 0 = code, slot 1 = message, slot 2 = the VIP number (filled only on success).
	 * Unlike the list methods, it never touches ErrorMessage or calls SetGlobals, so callers must
	 * read the outcome from the array.
	 */
	public SparseArray<String> saveVIPMember(HashMap<String, String> mapparams, String VIPTable) {

		SparseArray<String> results = new SparseArray<>();
		results.put(0, "X-000");
		results.put(1, "Failed To Connect");
		results.put(2, "");

		ResetGlobals();
		try {
			// Only the app id is checked here; an empty session module does not stop this request,
			// unlike in the list methods.
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				results.put(0, "X-APP");
				results.put(1, "Sorry, AppID is Missing!!");
				results.put(2, "");
				return results;
			}

			String url = ServerURL + "V1/PUT-VIP/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
			ListMultimap<String, String> Params = ArrayListMultimap.create();

			Params.put("action", "SAVE_VIPMEMBER");
			// Upper-case map keys become lower-case request names, some of them renamed: "ID" is
			// sent as "idnum", "BRCATEGORY" as "branchcategory", and "BRANCH" and "CO" as
			// "vip_branch" and "vip_co". Values are read through Utils.Map_String.
			Params.put("idnum", Utils.Map_String(mapparams, "ID"));
			Params.put("cellphone", Utils.Map_String(mapparams, "CELLPHONE"));
			Params.put("email", Utils.Map_String(mapparams, "EMAIL"));
			Params.put("postcode", Utils.Map_String(mapparams, "POSTCODE"));
			Params.put("address1", Utils.Map_String(mapparams, "ADDRESS1"));
			Params.put("address2", Utils.Map_String(mapparams, "ADDRESS2"));
			Params.put("address3", Utils.Map_String(mapparams, "ADDRESS3"));
			Params.put("address4", Utils.Map_String(mapparams, "ADDRESS4"));
			Params.put("name", Utils.Map_String(mapparams, "NAME"));
			Params.put("branchcategory", Utils.Map_String(mapparams, "BRCATEGORY"));		//Branch Category
			Params.put("vip_branch", Utils.Map_String(mapparams, "BRANCH"));
			Params.put("vip_co", Utils.Map_String(mapparams, "CO"));						//CO Code
			Params.put("area", Utils.Map_String(mapparams, "AREA"));
			Params.put("suburb", Utils.Map_String(mapparams, "SUBURB"));
			Params.put("category", Utils.Map_String(mapparams, "CATEGORY"));
			Params.put("title", Utils.Map_String(mapparams, "TITLE"));
			Params.put("gender", Utils.Map_String(mapparams, "GENDER"));
			Params.put("dob", Utils.Map_String(mapparams, "DOB"));
			Params.put("vipnum", Utils.Map_String(mapparams, "VIPNUM"));
			Params.put("vipcard", Utils.Map_String(mapparams, "VIPCARD"));

			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {

					// On success, all three slots come from the reply's CODE, MESSAGE and VIPNUM
					// fields via Utils.JSON_String.
					results.put(0, Utils.JSON_String(jObject, "CODE"));
					results.put(1, Utils.JSON_String(jObject, "MESSAGE"));
					results.put(2, Utils.JSON_String(jObject, "VIPNUM"));

					return results;

				} else {

					// getString throws if MESSAGE is absent, sending this path to the X-0013
					// handler; an empty MESSAGE falls through to the fixed "[CLOUD]" text below.
					if (!jObject.getString("MESSAGE").isEmpty()) {

						results.put(0, Utils.JSON_String(jObject, "CODE"));
						results.put(1, Utils.JSON_String(jObject, "MESSAGE"));
						results.put(2, "");

						return results;
					}
					results.put(0, Utils.JSON_String(jObject, "CODE"));
					results.put(1,  "[CLOUD] Failed To Get Message!!");
					results.put(2, "");

					return results;
				}
			}

			// Reached only when HttpRequestJSON returned null. Unlike the list methods, this
			// message includes neither ServerURL nor FailedResultTips.
			results.put(0, "X-NULL");
			results.put(1, "Sorry, Failed To Get Result From Cloud!!");
			results.put(2, "");

		} catch (Exception e) {
			results.put(0, "X-0013");
			// getMessage can return null, so slot 1 may hold null rather than text.
			results.put(1,  e.getMessage());
			results.put(2, "");
		}

		return results;
	}


	/**
	 * Page values are sent as decimal strings and the flag as "Y" or "N"; for example page 2,
	 * pagemax 20 and pagination true send "2", "20" and "Y".
	 */
	public List<SVMTIMESHEETCATS> GetTimeSheetCats(String lob, String keyword, int page, int pagemax, boolean pagination) {
		List<SVMTIMESHEETCATS> orders = new ArrayList<SVMTIMESHEETCATS>();
		ResetGlobals();
		try {
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return orders;
			}

			String url = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "SVMTIMESHEETCATS");
			Params.put("page", String.valueOf(page));
			Params.put("pagemax", String.valueOf(pagemax));
			Params.put("pagination", (pagination ? "Y" : "N"));
			// lob and keyword are sent as given, even when empty.
			Params.put("lob", lob);
			Params.put("keyword", keyword);

			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {

					if (jObject.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = jObject.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								// Null results from the converter are skipped without any message,
								// so the list can be shorter than the RESULT array.
								SVMTIMESHEETCATS obj = JSONObjectConvert.JSON2SVMTIMESHEETCAT(jResult);
								if (obj != null) {
									orders.add(obj);
								}
							}
						}
					}

				} else {
					if (!jObject.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(jObject.getString("MESSAGE")).append("</b>");
					} else {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}

				SetGlobals(jObject);
			} else {
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");

		}

		return orders;
	}

	/**
	 * Pages through timesheets with action SVMTIMESHEETS on the LOCAL-SVM endpoint; page, pageMax
	 * and pagination are encoded as in GetTimeSheetCats.
	 */
	public List<SVMTimeSheet> GetTimeSheet(String techcode, String keyword, String status, String sortby, int page, int pageMax, boolean pagination) {
		List<SVMTimeSheet> orders = new ArrayList<SVMTimeSheet>();
		ResetGlobals();
		try {
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return orders;
			}

			String url = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "SVMTIMESHEETS");
			Params.put("page", String.valueOf(page));
			Params.put("pagemax", String.valueOf(pageMax));
			Params.put("pagination", (pagination ? "Y" : "N"));
			// An empty techcode leaves the parameter out entirely. A null techcode throws
			// NullPointerException here, which the catch reports as X-0013 before any request is
			// sent.
			if (!techcode.isEmpty()) {
				Params.put("techcode", techcode);
			}
			// status, sortby and keyword are always sent, even when empty.
			Params.put("status", status);
			Params.put("sortby", sortby);
			Params.put("keyword", keyword);

			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {

					if (jObject.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = jObject.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								SVMTimeSheet obj = JSONObjectConvert.JSON2SVMTIMESHEET(jResult);
								if (obj != null) {
									orders.add(obj);
								}
							}
						}
					}


				} else {
					if (!jObject.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(jObject.getString("MESSAGE")).append("</b>");

					} else {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");

					}
				}

				SetGlobals(jObject);
			} else {
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
		}

		return orders;
	}

	/**
	 * Lists LOB entries with action SVMLOB on the same LOCAL-SVM endpoint, filtered by keyword and
	 * paged like the timesheet methods.
	 */
	public List<ComboItem> GetSVMLOB( String keyword, int page, int pageMax, boolean pagination) {
		List<ComboItem> orders = new ArrayList<ComboItem>();
		ResetGlobals();
		try {
			if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return orders;
			}

			String url = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

			ListMultimap<String, String> Params = ArrayListMultimap.create();
			Params.put("action", "SVMLOB");
			Params.put("keyword", keyword);
			Params.put("page", String.valueOf(page));
			Params.put("pagemax", String.valueOf(pageMax));
			Params.put("pagination", (pagination ? "Y" : "N"));

			Params = AddGlobalParams(Params,false);
			JSONObject jObject = this.HttpRequestJSON(url, Params, getMainPostObject().toString());

			if (jObject != null) {
				if (jObject.getString("CODE").equalsIgnoreCase("0")) {
					if (jObject.get("RESULT") instanceof JSONArray) {
						JSONArray jArray = jObject.getJSONArray("RESULT");
						for (int r = 0; r < jArray.length(); r++) {
							JSONObject jResult = jArray.getJSONObject(r);

							if (jResult != null) {
								// As with the timesheet converters, a null result is dropped
								// rather than added, which keeps null entries out of the combo
								// list.
								ComboItem obj = JSONObjectConvert.JSON2SVMLOB(jResult);
								if (obj != null) {
									orders.add(obj);
								}
							}
						}
					}


				} else {
					if (!jObject.getString("MESSAGE").isEmpty()) {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(jObject.getString("MESSAGE")).append("</b>");
					} else {
						ErrorMessage.append("CODE: <b>").append(jObject.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}

				SetGlobals(jObject);
			} else {
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");

		}

		return orders;
	}

}
