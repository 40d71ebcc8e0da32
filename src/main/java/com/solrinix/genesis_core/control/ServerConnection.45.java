/*
 * Sends workshop order diary, quote header and quote detail records, and POD files, to a server,
 * and reports each outcome to the caller. Every public method first calls ResetGlobals, then
 * checks GLOBAL_SESSION.CURRENT_APPID. It then builds a URL from ServerURL, a LOCAL-PUT or
 * LOCAL-GET path and the upper-cased app id, and fills a ListMultimap of form parameters headed by
 * an "action" name. That map passes through AddGlobalParams to HttpRequestJSON, or to HttpRequest
 * for the file upload. Write methods return a SparseArray with the code in slot 0, the message in
 * slot 1 and extra data from slot 2 on. GetPODFiles instead returns a list and reports failures by
 * appending HTML text to the shared ErrorMessage builder.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.WKSOrdDiary;
import com.solrinix.genesis_core.model.WKSQuoteDetl;
import com.solrinix.genesis_core.model.WKSQuoteHdr;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

	// Variable Declaration Start
	
	public final StringBuilder FailedResultTips = new StringBuilder();

	
	/**
	 * Filled only by GetPODFiles, as "CODE: <b>…</b><br>MESSAGE: <b>…</b>"; the write methods
	 * report through their returned SparseArray and never append here. It is not final, so a
	 * caller may replace the builder between calls.
	 */
	public StringBuilder ErrorMessage = new StringBuilder();
	/**
	 * Concatenated directly with "V1/LOCAL-PUT/" or "V1/LOCAL-GET/", so it must end with a path
	 * separator. With app id "abc" the put address ends in "V1/LOCAL-PUT/ABC/". It is also quoted
	 * inside the X-NULL message of GetPODFiles.
	 */
	public String ServerURL;

	
	/**
	 * Sends one order diary record under action SAVE_WKSORDDIARY; on success slot 2 carries
	 * VIPNUM. Codes made locally are X-APP for an empty app id, X-NULL when no JSON came back, and
	 * X-0013 for any Exception, including a null record or a reply without CODE.
	 */
	public SparseArray<String> saveWKSOrderDiary(WKSOrdDiary WKSOrdDiaryRec) {
		// Pre-filled so slots 0 to 2 always exist. Every branch below that returns overwrites
		// slots 0 and 1, so X-000 is never what this method hands back.
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		// Runs before the app id check, so it happens even when the call ends with X-APP.
		this.ResetGlobals();
		
		try {
			// A null CURRENT_APPID throws NullPointerException here, which the catch reports as
			// X-0013 rather than X-APP.
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "SAVE_WKSORDDIARY");
				// ArrayListMultimap accepts null values, so a null field on the record is passed
				// on as a null entry instead of failing at this point.
				ParaList.put("wksno", WKSOrdDiaryRec.WKSNo);
				ParaList.put("onlaccount", WKSOrdDiaryRec.ONLAccount);
				ParaList.put("entrydate", WKSOrdDiaryRec.EntryDate);
				ParaList.put("duedate", WKSOrdDiaryRec.DueDate);
				ParaList.put("completedate", WKSOrdDiaryRec.CompleteDate);

				ParaList.put("title", WKSOrdDiaryRec.Title);
				ParaList.put("notes", WKSOrdDiaryRec.Notes);
				ParaList.put("trandate", WKSOrdDiaryRec.TranDate);

				ParaList.put("recid", String.valueOf(WKSOrdDiaryRec.RecID));

				JSONObject REQResult = null;
				// The third argument is the text form of getMainPostObject; the action parameters
				// go in the second, after AddGlobalParams has processed them.
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					// getString throws JSONException when CODE is absent, ending in X-0013. Only
					// the text "0" counts as success; a code such as "1" takes the else branch.
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, Utils.JSON_String(REQResult, "VIPNUM"));
					} else {
						// getString also throws when MESSAGE is absent; an empty one is replaced
						// by a fixed text so the caller gets something readable.
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					// HttpRequestJSON returned null, so there is no server code to pass on.
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			// E.getMessage() can be null, so slot 1 may hold null on this path.
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Deletes a diary record by id under REMOVE_WKSORDDIARY. Unlike the save methods, the success
	 * branch leaves slot 2 at its pre-filled empty string.
	 */
	public SparseArray<String> removeWKSOrderDiary(int RecID) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "REMOVE_WKSORDDIARY");
				// The int id is sent as text, e.g. 42 becomes "42"; no range check is made
				// locally.
				ParaList.put("recid", String.valueOf(RecID));

				JSONObject REQResult = null;
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Sends a quote header under SAVE_WKSQUOTEHDR, with the same result layout and local codes as
	 * saveWKSOrderDiary, and VIPNUM in slot 2 on success.
	 */
	public SparseArray<String> saveWKSQuoteHeader(WKSQuoteHdr WKSQuoteHdrRec) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "SAVE_WKSQUOTEHDR");
				ParaList.put("docno", WKSQuoteHdrRec.DOCNO);
				ParaList.put("onlaccount", WKSQuoteHdrRec.ONLAccount);
				ParaList.put("wkstype", WKSQuoteHdrRec.WKSType);
				ParaList.put("name", WKSQuoteHdrRec.Name);

				ParaList.put("reference", WKSQuoteHdrRec.Reference);
				ParaList.put("status", WKSQuoteHdrRec.Status);
				ParaList.put("fault", WKSQuoteHdrRec.Fault);
				ParaList.put("accessories", WKSQuoteHdrRec.Accessories);

				ParaList.put("notes", WKSQuoteHdrRec.Notes);

				ParaList.put("address1", WKSQuoteHdrRec.Address1);
				ParaList.put("address2", WKSQuoteHdrRec.Address2);
				ParaList.put("address3", WKSQuoteHdrRec.Address3);
				ParaList.put("address4", WKSQuoteHdrRec.Address4);
				ParaList.put("postcode", WKSQuoteHdrRec.PostCode);

				ParaList.put("telephone", WKSQuoteHdrRec.Telephone);
				ParaList.put("cellphone", WKSQuoteHdrRec.Cellphone);

				ParaList.put("contact", WKSQuoteHdrRec.Contact);
				ParaList.put("email", WKSQuoteHdrRec.EMail);

				// The key orderdate is filled from TranDate, so the sent name differs from the
				// field name.
				ParaList.put("orderdate", WKSQuoteHdrRec.TranDate);

				ParaList.put("warranty", WKSQuoteHdrRec.Warranty);
				ParaList.put("warrantyref", WKSQuoteHdrRec.WarrantyRef);
				ParaList.put("warrantyexpdate", WKSQuoteHdrRec.WarrantyExpDate);
				ParaList.put("serialno", WKSQuoteHdrRec.SerialNo);
				ParaList.put("regno", WKSQuoteHdrRec.RegNo);

				// Amounts are multiplied by 10000 before String.valueOf; a TotalExcl of 12.5 is
				// sent as the text of 125000, with whatever fraction String.valueOf prints for the
				// field's type. The same scale applies to totalincl and totalvat.
				ParaList.put("totalexcl", String.valueOf(WKSQuoteHdrRec.TotalExcl * 10000));
				ParaList.put("totalincl", String.valueOf(WKSQuoteHdrRec.TotalIncl * 10000));
				ParaList.put("totalvat", String.valueOf(WKSQuoteHdrRec.TotalVAT * 10000));

				JSONObject REQResult = null;
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, Utils.JSON_String(REQResult, "VIPNUM"));
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Removes a quote header by DOCNO under REMOVE_WKSQUOTEHDR. Unlike the two RecID-based
	 * removes, success copies VIPNUM into slot 2.
	 */
	public SparseArray<String> removeWKSQuoteHeader(String DOCNO) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "REMOVE_WKSQUOTEHDR");
				// A null DOCNO is stored as a null value in the multimap rather than rejected
				// here.
				ParaList.put("docno", DOCNO);

				JSONObject REQResult = null;
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, Utils.JSON_String(REQResult, "VIPNUM"));
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Closes a quote header by DOCNO under CLOSE_WKSQUOTEHDR; the parameters, URL and result
	 * handling match removeWKSQuoteHeader, and only the action differs.
	 */
	public SparseArray<String> closeWKSQuoteHeader(String DOCNO) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "CLOSE_WKSQUOTEHDR");
				ParaList.put("docno", DOCNO);

				JSONObject REQResult = null;
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, Utils.JSON_String(REQResult, "VIPNUM"));
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Sends one quote line under SAVE_WKSQUOTEDETAIL, carrying the DOCNO, ONLAccount and WKSType
	 * values from the line record. Result layout is the same as the other saves, with VIPNUM in
	 * slot 2 on success.
	 */
	public SparseArray<String> saveWKSQuoteDetail(WKSQuoteDetl WKSQuoteDetlRec) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "SAVE_WKSQUOTEDETAIL");
				ParaList.put("docno", WKSQuoteDetlRec.DOCNO);
				ParaList.put("onlaccount", WKSQuoteDetlRec.ONLAccount);
				ParaList.put("wkstype", WKSQuoteDetlRec.WKSType);

				ParaList.put("stockcode", WKSQuoteDetlRec.StockCode);
				ParaList.put("linkcode", WKSQuoteDetlRec.LinkCode);

				ParaList.put("description1", WKSQuoteDetlRec.Description1);
				ParaList.put("description2", WKSQuoteDetlRec.Description2);
				ParaList.put("vatcode", WKSQuoteDetlRec.VATCode);
				ParaList.put("discounttype", WKSQuoteDetlRec.DiscountType);
				ParaList.put("serialtrack", WKSQuoteDetlRec.SerialTrack);
				ParaList.put("notes", WKSQuoteDetlRec.Notes);
				ParaList.put("trandate", WKSQuoteDetlRec.TranDate);

				// Quantities, prices, costs, rates and discounts all get the same 10000 scale.
				// Quantity 3 becomes 30000 and a VATRate of 15 becomes 150000 before conversion to
				// text.
				ParaList.put("quantity", String.valueOf(WKSQuoteDetlRec.Quantity * 10000));
				ParaList.put("linkqty", String.valueOf(WKSQuoteDetlRec.LinkQty * 10000));

				ParaList.put("priceincl", String.valueOf(WKSQuoteDetlRec.PriceIncl * 10000));
				ParaList.put("priceexcl", String.valueOf(WKSQuoteDetlRec.PriceExcl * 10000));

				ParaList.put("costexcl", String.valueOf(WKSQuoteDetlRec.CostExcl * 10000));
				ParaList.put("costincl", String.valueOf(WKSQuoteDetlRec.CostIncl * 10000));

				ParaList.put("vatrate", String.valueOf(WKSQuoteDetlRec.VATRate * 10000));
				ParaList.put("discountvalue", String.valueOf(WKSQuoteDetlRec.DiscountValue * 10000));

				ParaList.put("linediscount", String.valueOf(WKSQuoteDetlRec.LineDiscount * 10000));

				JSONObject REQResult = null;
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, Utils.JSON_String(REQResult, "VIPNUM"));
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Removes a quote line by RecID under REMOVE_WKSQUOTEDETAIL; success sets slot 2 to an empty
	 * string explicitly rather than copying VIPNUM.
	 */
	public SparseArray<String> removeWKSQuoteDetail(int RecID) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				ListMultimap<String, String> ParaList = ArrayListMultimap.create();
				ParaList.put("action", "REMOVE_WKSQUOTEDETAIL");
				ParaList.put("recid", String.valueOf(RecID));

				JSONObject REQResult = null;
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, "");
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}

	/**
	 * Fetches the file entries for a document under SYSDOCIMGDETAILS, sending Number as docno and
	 * TXTP as txtp. It uses LOCAL-GET instead of LOCAL-PUT. Failures do not throw; they append
	 * HTML text to ErrorMessage and return whatever list was built.
	 */
	public List<JSONObject> GetPODFiles(String TXTP, String Number) {
		List<JSONObject> List = new ArrayList<>();
		JSONObject REQResult;

		this.ResetGlobals();
		
		try {
			// Unlike the write methods, CURRENT_MODULE must also be non-empty. If either value is
			// empty the message is the X-APP one, even when only the module is missing.
			if ((!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) && (!GLOBAL_SESSION.CURRENT_MODULE.isEmpty())) {
				String reqURL = this.ServerURL + "V1/LOCAL-GET/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				com.google.common.collect.ListMultimap<String, String> ParaList = com.google.common.collect.ArrayListMultimap.create();
				ParaList.put("action", "SYSDOCIMGDETAILS");
				ParaList.put("docno", Number);
				ParaList.put("txtp", TXTP);
				REQResult = this.HttpRequestJSON(reqURL, this.AddGlobalParams(ParaList, false), this.getMainPostObject().toString());
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						// get throws when RESULT is missing, which is reported as X-0013. If
						// RESULT holds anything other than an array, the list stays empty and no
						// error is recorded.
						if (REQResult.get("RESULT") instanceof JSONArray) {
							JSONArray jsonArray = REQResult.getJSONArray("RESULT");
							// An exception part way through leaves the objects added so far in the
							// returned list, with ErrorMessage set as well.
							for (int index = 0; index < jsonArray.length(); index++) {
								JSONObject jsonObject = jsonArray.getJSONObject(index);
								if (jsonObject != null) {
									List.add(jsonObject);
								}
							}
						}
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							// Text is appended, not replaced, so anything already in ErrorMessage
							// stays in front of it.
							this.ErrorMessage.append("CODE: <b>").append(REQResult.getString("CODE")).append("</b><br>");
							this.ErrorMessage.append("MESSAGE: <b>").append(REQResult.getString("MESSAGE")).append("</b>");
						} else {
							this.ErrorMessage.append("CODE: <b>").append(REQResult.getString("CODE")).append("</b><br>");
							this.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
						}
					}

					// SetGlobals receives the reply for both success and server-reported failure
					// codes, but is skipped when REQResult is null.
					this.SetGlobals(REQResult);
				} else {
					this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
					// FailedResultTips is appended after the closing bold tag, so its contents
					// follow the server address message.
					this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
							.append(this.ServerURL).append(")!!").append("</b>")
							.append(this.FailedResultTips);
				}
			} else {
				this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
				this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
			}
		} catch (Exception E) {
			E.fillInStackTrace();
			this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
			this.ErrorMessage.append("MESSAGE: <b>").append(E.getMessage()).append("</b>");
		}

		// An empty list can mean either no files or a failure; ErrorMessage is the only way to
		// tell the two apart.
		return List;
	}

	/**
	 * Uploads the streams in fileList together with document details under SAVE_POD. On success
	 * slot 2 holds TXTP and slot 3 holds NUMBER from the reply.
	 */
	public SparseArray<String> savePOD(boolean TbClear, String txtp, String orgNum, String Account, String Name, ListMultimap<InputStream, String> fileList, String Notes, String PODRef, String ODRef, String TranDate, String RegNo) {
		SparseArray<String> returnList = new SparseArray<>();
		returnList.put(0, "X-000");
		returnList.put(1, "Failed To Connect");
		returnList.put(2, "");

		this.ResetGlobals();
		
		try {
			if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
				String reqURL = this.ServerURL + "V1/LOCAL-PUT/"
						+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

				com.google.common.collect.ListMultimap<String, String> ParaList = com.google.common.collect.ArrayListMultimap.create();
				ParaList.put("action", "SAVE_POD");
				// TbClear becomes "Y" or "N" in clear_old_files; the boolean is never sent as true
				// or false.
				if (TbClear) {
					ParaList.put("clear_old_files", "Y");
				} else {
					ParaList.put("clear_old_files", "N");
				}
				ParaList.put("txtp", txtp);
				ParaList.put("number", orgNum);
				ParaList.put("notes", Notes);
				// PODRef is sent under desc and ODRef under ref, so the keys do not follow the
				// parameter names.
				ParaList.put("desc", PODRef);
				ParaList.put("ref", ODRef);
				ParaList.put("name", Name);
				ParaList.put("account", Account);
				ParaList.put("trandate", TranDate);
				ParaList.put("regno", RegNo);
				JSONObject REQResult = null;
				// This call uses HttpRequest with the stream map, and no getMainPostObject text is
				// passed, unlike every other method here.
				REQResult = this.HttpRequest(reqURL, fileList, this.AddGlobalParams(ParaList, false));
				if (REQResult != null) {
					if (REQResult.getString("CODE").equalsIgnoreCase("0")) {
						returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
						returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
						returnList.put(2, Utils.JSON_String(REQResult, "TXTP"));
						// Only the success branch sets slot 3. On the other paths
						// SparseArray.get(3) returns null, so callers must check before reading
						// it.
						returnList.put(3, Utils.JSON_String(REQResult, "NUMBER"));
					} else {
						if (!REQResult.getString("MESSAGE").isEmpty()) {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, Utils.JSON_String(REQResult, "MESSAGE"));
							returnList.put(2, "");
						} else {
							returnList.put(0, Utils.JSON_String(REQResult, "CODE"));
							returnList.put(1, "[CLOUD] Failed To Get Message!!");
							returnList.put(2, "");
						}
					}
				} else {
					returnList.put(0, "X-NULL");
					returnList.put(1, "Sorry, Failed To Get Result From Cloud!!");
					returnList.put(2, "");
				}
			} else {
				returnList.put(0, "X-APP");
				returnList.put(1, "Sorry, AppID is Missing!!");
				returnList.put(2, "");
			}
		} catch (Exception E) {
			returnList.put(0, "X-0013");
			returnList.put(1, E.getMessage());
			returnList.put(2, "");
		}

		return returnList;
	}
}
