/*
 * Sends stock queries to a remote server and turns its JSON replies into model objects or
 * index-keyed string slots. Every method builds the same endpoint from ServerURL and the session
 * app ID, fills a multimap of form parameters with an action name and the session stock branch,
 * and passes it through AddGlobalParams and HttpRequestJSON along with the main post object. A
 * reply whose CODE is "0" counts as success; any other code, a null reply or a thrown exception
 * becomes an error code and message. The two GetStockDetails overloads report errors inside the
 * SparseArray they return. The other methods call ResetGlobals first, return an empty list or null
 * on failure and append an HTML-formatted error to the shared ErrorMessage, so a caller reads
 * ErrorMessage after each call.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.STKBalBins;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKSerialMst;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.TrolleyItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

	/**
	 * Base address that every request URL starts with; "V1/LOCAL-STOCK/" is appended with no
	 * separator in between, so the value must already end with a slash.
	 */
	public String ServerURL;

	/**
	 * Returns product details as strings keyed by the slot numbers listed below. A slot that the
	 * reply does not fill stays absent from the array, except slots 0 to 2, which are set before
	 * any request is made.
	 */
	public SparseArray<String> GetStockDetails(String pWh,String pPrcCode,boolean pAllstores,StkMaster pStkMst){///<String[INDEX]>
		/// 0*. CODE;  1*. MESSAGE;   2*. BARCODES;		3*. BALANCE;	4*. PRICE;	5*. PROMOS	6*. DAILY_STATS;
		/// 10*. MONTHLY_STATS;   11*. SIZES;
		SparseArray<String> _Result = new SparseArray<String>();
		// The defaults in slots 0 to 2 are what the caller gets if nothing later overwrites them;
		// in practice every path below does overwrite them.
		_Result.put(0,"X-000");
		_Result.put(1,"Failed To Connect");
		_Result.put(2,"");
		
		try{
			final String mUrl;
			// Only the app ID is checked here, unlike the search methods, which also need
			// CURRENT_MODULE to be non-empty.
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false){
				// The app ID is upper-cased into the path, e.g. "abc" gives ServerURL +
				// "V1/LOCAL-STOCK/ABC/".
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				_Result.put(0,"X-APP");
				_Result.put(1,"Sorry, AppID is Missing!!");
				_Result.put(2,"");
				return _Result;
			}
			
			// A multimap keeps insertion order and would allow a repeated key; each key is put
			// once here.
			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","PRODUCT_DETAILS");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("variantcode",pStkMst.Variant);
			params.put("wh",pWh);
			params.put("pricecode",pPrcCode);
			// The boolean travels as "Y" or "N", the same convention used for the pagination flag
			// in the search methods.
			params.put("all_stores",pAllstores ? "Y" : "N");
			params.put("stockcode",pStkMst.StockCode);
			params.put("linkcode",pStkMst.LinkCode);
			params.put("supcode",pStkMst.SupplierCode);
			
			// A null reply and a reply object are handled separately below; any exception thrown
			// inside the try block lands in the catch and becomes X-0013.
			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params, Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				// getString throws JSONException when CODE is missing, so a reply without CODE
				// ends in the catch, not in the else branch.
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success
					_Result.put(0,Utils.JSON_String(mCloudResult,"CODE"));
					_Result.put(1,Utils.JSON_String(mCloudResult,"MESSAGE"));
					// JSONObject.get throws when a key is absent, so every one of these keys must
					// be present in a successful reply. A missing key jumps to the catch, which
					// rewrites slots 0 to 2, while any slots already filled from earlier keys stay
					// set.
					if (mCloudResult.get("BARCODES") instanceof JSONArray){
						_Result.put(2,mCloudResult.getJSONArray("BARCODES").toString());
					}
					if (mCloudResult.get("BALANCE") instanceof JSONArray){
						_Result.put(3,mCloudResult.getJSONArray("BALANCE").toString());
					}
					if (mCloudResult.get("PRICE") instanceof JSONArray){
						_Result.put(4,mCloudResult.getJSONArray("PRICE").toString());
					}
					if (mCloudResult.get("PROMOS") instanceof JSONArray){
						_Result.put(5,mCloudResult.getJSONArray("PROMOS").toString());
					}
					if (mCloudResult.get("DAILY_STATS") instanceof JSONArray){
						_Result.put(6,mCloudResult.getJSONArray("DAILY_STATS").toString());
					}
					if (mCloudResult.get("MONTHLY_STATS") instanceof JSONArray){
						// Monthly stats go to slot 10, skipping 7 to 9; slot 11 holds sizes. This
						// overload never fills slots 7 to 9.
						_Result.put(10,mCloudResult.getJSONArray("MONTHLY_STATS").toString());
					}
					if (mCloudResult.get("SIZES") instanceof JSONArray){
						_Result.put(11,mCloudResult.getJSONArray("SIZES").toString());
					}
				}else{
					// getString("MESSAGE") also throws if MESSAGE is absent, so a failure reply
					// needs both CODE and MESSAGE in order to reach either branch.
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						_Result.put(0,Utils.JSON_String(mCloudResult,"CODE"));
						_Result.put(1,Utils.JSON_String(mCloudResult,"MESSAGE"));
						_Result.put(2,"");
					}else{
						_Result.put(0,Utils.JSON_String(mCloudResult,"CODE"));
						_Result.put(1,"[CLOUD] Failed To Get Message!!");
						_Result.put(2,"");
					}
				}
				
			}else{
				// X-NULL means the request produced no JSON object at all.
				_Result.put(0,"X-NULL");
				_Result.put(1,"Sorry, Failed To Get Result From Cloud!!");
				_Result.put(2,"");
			}
		}catch(final Exception ex){
			// getMessage can be null, in which case slot 1 holds null rather than text.
			_Result.put(0,"X-0013");
			_Result.put(1,ex.getMessage());
			_Result.put(2,"");
		}
		
		return _Result;
	}
	
	/// 0*. CODE;  1*. MESSAGE;   2*. BARCODES;		3*. BALANCE;	4*. PRICE;	5*. PROMOS	6*. DAILY_STATS; 7*. Allow View Cost; 8*. Allow View Profit; 9*. Default Wh
	public SparseArray<String> GetStockDetails(String pWh,String pPrcCode,boolean pAllstores,TrolleyItem pStkMst){///<String[INDEX]>
		// Same request and error handling as the StkMaster overload, with fields read from a
		// TrolleyItem. On success it also fills slots 7 to 9 from plain reply fields instead of
		// arrays, and it never fills slot 10.
		SparseArray<String> _Result = new SparseArray<String>();
		_Result.put(0,"X-000");
		_Result.put(1,"Failed To Connect");
		_Result.put(2,"");
		try{
			final String mUrl;
			// Only the app ID is checked; CURRENT_MODULE is not required by either GetStockDetails
			// overload.
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false){
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				_Result.put(0,"X-APP");
				_Result.put(1,"Sorry, AppID is Missing!!");
				_Result.put(2,"");
				return _Result;
			}
			
			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","PRODUCT_DETAILS");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("variantcode",pStkMst.getVariant());
			params.put("wh",pWh);
			params.put("pricecode",pPrcCode);
			params.put("all_stores",pAllstores ? "Y" : "N");
			params.put("stockcode",pStkMst.getStockCode());
			params.put("linkcode",pStkMst.getLinkCode());
			params.put("supcode",pStkMst.SuppCode);
			
			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params,Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success
					_Result.put(0,Utils.JSON_String(mCloudResult,"CODE"));
					_Result.put(1,Utils.JSON_String(mCloudResult,"MESSAGE"));
					if (mCloudResult.get("BARCODES") instanceof JSONArray){
						_Result.put(2,mCloudResult.getJSONArray("BARCODES").toString());
					}
					if (mCloudResult.get("BALANCE") instanceof JSONArray){
						_Result.put(3,mCloudResult.getJSONArray("BALANCE").toString());
					}
					if (mCloudResult.get("PRICE") instanceof JSONArray){
						_Result.put(4,mCloudResult.getJSONArray("PRICE").toString());
					}
					if (mCloudResult.get("PROMOS") instanceof JSONArray){
						_Result.put(5,mCloudResult.getJSONArray("PROMOS").toString());
					}
					if (mCloudResult.get("DAILY_STATS") instanceof JSONArray){
						_Result.put(6,mCloudResult.getJSONArray("DAILY_STATS").toString());
					}
					// Slots 7, 8 and 9 are filled whatever their values, unlike the array slots,
					// which are filled only when the value is a JSONArray.
					_Result.put(7,Utils.JSON_String(mCloudResult,"ALLOW_VIEW_COST"));
					_Result.put(8,Utils.JSON_String(mCloudResult,"ALLOW_VIEW_PROFIT"));
					_Result.put(9,Utils.JSON_String(mCloudResult,"DEFAULT_WH"));
					// SIZES is the last key read, so a reply lacking it still leaves slots 0 to 9
					// filled when the catch rewrites slots 0 to 2.
					if (mCloudResult.get("SIZES") instanceof JSONArray){
						_Result.put(11,mCloudResult.getJSONArray("SIZES").toString());
					}			
				}else{
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						_Result.put(0,Utils.JSON_String(mCloudResult,"CODE"));
						_Result.put(1,Utils.JSON_String(mCloudResult,"MESSAGE"));
						_Result.put(2,"");
					}else{
						_Result.put(0,Utils.JSON_String(mCloudResult,"CODE"));
						_Result.put(1,"[CLOUD] Failed To Get Message!!");
						_Result.put(2,"");
					}
				}
				
			}else{
				_Result.put(0,"X-NULL");
				_Result.put(1,"Sorry, Failed To Get Result From Cloud!!");
				_Result.put(2,"");
			}
		}catch(final Exception ex){
			_Result.put(0,"X-0013");
			_Result.put(1,ex.getMessage());
			_Result.put(2,"");
		}
		return _Result;
	}

	/**
	 * Returns one page of stock masters matching the keyword, or an empty list on any failure.
	 * Failure is visible only through ErrorMessage, since an empty list is also what a search with
	 * no matches returns.
	 */
	public List<StkMaster> SearchStkMaster(String pKeyword,int pPage,int pPageMax,boolean Is_Pagination){
		List<StkMaster> Result = new ArrayList<StkMaster>();
		// Called before any early return so that the globals describe this call only.
		ResetGlobals();
		try{
			final String mUrl;
			// Both the app ID and the module must be set; otherwise no request is made and an
			// X-APP error is appended.
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false  && GLOBAL_SESSION.CURRENT_MODULE.isEmpty()==false){
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return Result;
			}
			
			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","STKMASTERS");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("keyword", pKeyword);
			params.put("page", String.valueOf(pPage));
			params.put("pagemax",String.valueOf(pPageMax));
			// page and pagemax are sent as decimal text, e.g. page 2 with pagemax 50 gives "2" and
			// "50"; pagination is "Y" or "N".
			params.put("pagination",Is_Pagination ? "Y" : "N");
			
			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params,Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				// A RESULT that is missing or not an array leaves the list empty while no error is
				// recorded.
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success					
					if (mCloudResult.get("RESULT") instanceof JSONArray){
						final JSONArray jsonRaw = mCloudResult.getJSONArray("RESULT");
						// Rows are appended in the order the server sends them, with one model
						// object per row.
						for (int i = 0; i < jsonRaw.length(); i++) {
							final JSONObject JSON_ROW = jsonRaw.getJSONObject(i);
							if (JSON_ROW != null) {
								Result.add(JSONObjectConvert.JSON2STOCK(JSON_ROW));
							}
						}
					}
				}else{
					// The error text is an HTML fragment of bold CODE and MESSAGE lines joined by
					// a br tag, meant for display as HTML.
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(mCloudResult.getString("MESSAGE")).append("</b>");								
					}else{
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
				
				// SetGlobals runs for any non-null reply, whether CODE reported success or
				// failure, but not when the request returned null or threw.
				SetGlobals(mCloudResult);
				
			}else{
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				// The current text of FailedResultTips is appended after the server-address
				// message.
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		}catch(final Exception ex){
			// fillInStackTrace only re-records the stack into the exception; nothing is logged,
			// and the message appended below is unchanged by it.
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			// A null exception message is appended as the text "null".
			ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
		}		
		return Result;
	}

	/**
	 * Looks up one stock master by stock code and link code. It returns null when the request
	 * fails or the reply has no rows, and SetGlobals is not called here.
	 */
	public StkMaster SearchStkMaster(String pCode,String pLinkCode){
		StkMaster Result = null;
		ResetGlobals();
		try{
			final String mUrl;
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false  && GLOBAL_SESSION.CURRENT_MODULE.isEmpty()==false){
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return Result;
			}
			
			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","STKMASTERS");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("stockcode", pCode);
			params.put("linkcode", pLinkCode);
			
			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params,Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success					
					if (mCloudResult.get("RESULT") instanceof JSONArray){
						final JSONArray jsonRaw = mCloudResult.getJSONArray("RESULT");
						// Each row overwrites Result, so with several rows the last one wins; with
						// three rows the third is returned, and with none the result stays null.
						for (int i = 0; i < jsonRaw.length(); i++) {
							final JSONObject JSON_ROW = jsonRaw.getJSONObject(i);
							if (JSON_ROW != null) {
								Result = JSONObjectConvert.JSON2STOCK(JSON_ROW);
							}
						}
					}
				}else{
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(mCloudResult.getString("MESSAGE")).append("</b>");								
					}else{
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
			}else{
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		}catch(final Exception ex){
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
		}		
		return Result;
	}

	/**
	 * Fetches the balance for one stock code in one warehouse. It returns null on failure or an
	 * empty RESULT, and when several rows come back the last one is returned.
	 */
	public STKBalance getSTKBalance(String pStockCode, String pWh,int DefQty){
		STKBalance Result = null;
		ResetGlobals();
		try{
			final String mUrl;
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false  && GLOBAL_SESSION.CURRENT_MODULE.isEmpty()==false){
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return Result;
			}

			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","STKBALANCE");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("stockcode",pStockCode);
			params.put("wh", pWh);
			// DefQty is sent under the key "ap" as decimal text, e.g. 5 becomes "5".
			params.put("ap",String.valueOf(DefQty));

			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params,Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success
					if (mCloudResult.get("RESULT") instanceof JSONArray){
						final JSONArray jsonRaw = mCloudResult.getJSONArray("RESULT");
						for (int i = 0; i < jsonRaw.length(); i++) {
							final JSONObject JSON_ROW = jsonRaw.getJSONObject(i);
							if (JSON_ROW != null) {
								// Result is replaced on each row rather than collected, matching
								// the single-object return type.
								Result = JSONObjectConvert.JSON2STOCKBALANCE(JSON_ROW);
							}
						}
					}
				}else{
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(mCloudResult.getString("MESSAGE")).append("</b>");								
					}else{
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
			}else{
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		}catch(final Exception ex){
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
		}		
		return Result;
	}

	/**
	 * Same flow as the keyword search for stock masters, but with action STKSERIALMST, and each
	 * row is converted into a serial record.
	 */
	public List<STKSerialMst> SearchStkSerialMst(String pKeyword,int pPage,int pPageMax,boolean Is_Pagination){
		List<STKSerialMst> Result = new ArrayList<STKSerialMst>();
		ResetGlobals();
		try{
			final String mUrl;
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false  && GLOBAL_SESSION.CURRENT_MODULE.isEmpty()==false){
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return Result;
			}
			
			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","STKSERIALMST");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("keyword", pKeyword);
			params.put("page", String.valueOf(pPage));
			params.put("pagemax",String.valueOf(pPageMax));
			params.put("pagination",Is_Pagination ? "Y" : "N");
			
			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params,Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success					
					if (mCloudResult.get("RESULT") instanceof JSONArray){
						final JSONArray jsonRaw = mCloudResult.getJSONArray("RESULT");
						for (int i = 0; i < jsonRaw.length(); i++) {
							final JSONObject JSON_ROW = jsonRaw.getJSONObject(i);
							if (JSON_ROW != null) {
								Result.add(JSONObjectConvert.JSON2STOCKSERIAL(JSON_ROW));
							}
						}
					}
				}else{
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(mCloudResult.getString("MESSAGE")).append("</b>");								
					}else{
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
				
				// As in the stock-master search, the globals are set from any non-null reply,
				// including a failure reply.
				SetGlobals(mCloudResult);
				
			}else{
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		}catch(final Exception ex){
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
		}		
		return Result;
	}

	/**
	 * Lists bin balances for one stock code in one warehouse. There are no paging parameters, so
	 * the reply decides how many rows come back.
	 */
	public List<STKBalBins> SearchSTKBalBins(String p_Stockcode,String p_Wh){
		List<STKBalBins> Result = new ArrayList<STKBalBins>();
		ResetGlobals();
		try{
			final String mUrl;
			if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()==false  && GLOBAL_SESSION.CURRENT_MODULE.isEmpty()==false){
				mUrl = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
				}else{
				ErrorMessage.append("CODE: <b>X-APP</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
				return Result;
			}
			
			// The action name here is STKBALBIN, singular, while the method name is plural.
			final ListMultimap<String, String> params = ArrayListMultimap.create();
			params.put("action","STKBALBIN");
			params.put("stkbranch",GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
			params.put("stockcode", p_Stockcode);
			params.put("wh",p_Wh);
			
			final JSONObject mCloudResult = HttpRequestJSON(mUrl, this.AddGlobalParams(params,Boolean.FALSE),this.getMainPostObject().toString());
			if(mCloudResult!=null){
				if(mCloudResult.getString("CODE").equalsIgnoreCase("0")){//-----Success					
					if (mCloudResult.get("RESULT") instanceof JSONArray){
						final JSONArray jsonRaw = mCloudResult.getJSONArray("RESULT");
						for (int i = 0; i < jsonRaw.length(); i++) {
							final JSONObject JSON_ROW = jsonRaw.getJSONObject(i);
							if (JSON_ROW != null) {
								Result.add(JSONObjectConvert.JSON2STKBalBins(JSON_ROW));
							}
						}
					}
				}else{
					if(mCloudResult.getString("MESSAGE").isEmpty()==false){
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>").append(mCloudResult.getString("MESSAGE")).append("</b>");								
					}else{
						ErrorMessage.append("CODE: <b>").append(mCloudResult.getString("CODE")).append("</b><br>");
						ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
					}
				}
				
				// SetGlobals is called in the list-returning searches and not in the single-object
				// lookups.
				SetGlobals(mCloudResult);
				
			}else{
				ErrorMessage.append("CODE: <b>X-NULL</b><br>");
				ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
			}
		}catch(final Exception ex){
			ex.fillInStackTrace();
			ErrorMessage.append("CODE: <b>X-0013</b><br>");
			ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
		}		
		return Result;
	}

	/**
	 * The reference is final but the contents can still change, and whatever text it holds at the
	 * time is copied into ErrorMessage after an X-NULL error.
	 */
	public final StringBuilder FailedResultTips=new StringBuilder();

	/**
	 * Errors from the search and balance methods are appended here rather than returned;
	 * GetStockDetails never writes to it.
	 */
	public StringBuilder ErrorMessage =new StringBuilder();

}
