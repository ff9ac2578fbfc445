/*
 * Maps codes to display names using lists parsed from JSON strings stored under five keys of the
 * private InformationStorage preferences. Each list has a loader, which takes a Context, reads its
 * key and fills the list, and a lookup, which takes a code and scans the list in order. The loader
 * must run first: until then the field is null and its lookup returns null. After loading, an
 * unknown code returns an empty string. Calling a loader again rebuilds its list from whatever is
 * currently stored.
 */
package com.lordenor.regularverification;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordenor.dataListvo.BrandsVo;
import com.lordenor.dataListvo.BusinessmodeVo;
import com.lordenor.dataListvo.PricingparamVo;
import com.lordenor.dataListvo.ServicetypeVo;
import com.lordenor.dataListvo.WorkerTypeVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Translate {
    /**
     * Stays null until MultiselectWorkerType runs; it then holds the entries of every "param"
     * array, flattened into one list.
     */
    private List<PricingparamVo> pricingparamVo=null;

    /**
     * Compares txt with each entry's pid and returns the first matching pname. Once the list is
     * loaded, a null txt throws NullPointerException.
     */
    public String Pricingparam(String txt){
        if (pricingparamVo!=null){
            for (int i=0;i<pricingparamVo.size();i++){
                if (txt.equals(pricingparamVo.get(i).getPid())){
                    return pricingparamVo.get(i).getPname();
                }
            }
            return "";
        }
        return null;
    }
    /**
     * Loads pricing params, not worker types. It expects an array of objects, each with a "param"
     * array whose objects carry all eleven keys read below; e.g.
     * [{"param":[{"pid":"7","pname":"Repair",...}]}] makes Pricingparam("7") return "Repair".
     */
    public void MultiselectWorkerType(Context context) {
        String pricingparam = getPricingparam(context);
        // When the key is unset, the current list stays as it was, either null or the result of an
        // earlier load.
        if (pricingparam != null) {
            try {
                // The list is replaced before parsing. A JSONException part way through, such as a
                // missing key, keeps only the entries added before it, so later lookups return an
                // empty string for the rest. The exception is only printed.
                pricingparamVo = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(pricingparam);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not a JSON object throws ClassCastException, which this
                    // catch does not handle.
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    JSONArray jsonArray2 = jsonObject.getJSONArray("param");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray2.opt(j);
                        PricingparamVo pvo = new PricingparamVo(jsonObject2.getString("scode"), jsonObject2.getString("tcode"), jsonObject2.getString("pcode"), jsonObject2.getString("sid"), jsonObject2.getString("tid"), jsonObject2.getString("pid"), jsonObject2.getString("sname"), jsonObject2.getString("tname"), jsonObject2.getString("pname"), jsonObject2.getString("pricingname"), jsonObject2.getString("pricemode"));
                        pricingparamVo.add(pvo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPricingparam(Context contexet) {
        //定义读取器，存在preferences中名为InformationStorage
        SharedPreferences settings = contexet.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
        // Returns null when the key was never written, and the loader treats that as nothing to
        // load.
        String pricingparam = settings.getString("pricingparam", null);
        return pricingparam;
    }

    private List<ServicetypeVo>servicetypeVo=null;
    public String Servicetype(String txt){
        if (servicetypeVo!=null){
            for (int i=0;i<servicetypeVo.size();i++){
                // Matches on code and returns name. As in every lookup, the first match wins when
                // codes repeat.
                if (txt.equals(servicetypeVo.get(i).getCode())){
                    return servicetypeVo.get(i).getName();
                }
            }
            return "";
        }
        return null;
    }
    public void Servicetype(Context context){
        String Servicetype=getServicetype(context);
        if (Servicetype!=null){
            try {
                // Built as a new list each time, so repeated loads do not pile up duplicates.
                servicetypeVo=new ArrayList<>();
                JSONArray jsonArray=new JSONArray(Servicetype);
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject=(JSONObject) jsonArray.opt(i);
                    // Each object must carry name, text and code; a missing one stops the load,
                    // keeping the entries parsed so far.
                    ServicetypeVo wtv=new ServicetypeVo(jsonObject.getString("name"),jsonObject.getString("text"),jsonObject.getString("code"));
                    servicetypeVo.add(wtv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private  String getServicetype(Context contexet){
        //定义读取器，存在preferences中名为InformationStorage
        SharedPreferences settings = contexet.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
        String servicetype = settings.getString("servicetype", null);
        return  servicetype;
    }

    private List<BusinessmodeVo>businessmodeVo=null;
    public String Businessmode(String txt){
        if (businessmodeVo!=null){
            for (int i=0;i<businessmodeVo.size();i++){
                if (txt.equals(businessmodeVo.get(i).getCode())){
                    return businessmodeVo.get(i).getName();
                }
            }
            return "";
        }
        return null;
    }
    public void Businessmode(Context context){
        String Businessmode=getBusinessmode(context);
        if (Businessmode!=null){
            try {
                // Same partial-load rule as the other loaders: only entries parsed before a
                // failure remain.
                businessmodeVo=new ArrayList<>();
                JSONArray jsonArray=new JSONArray(Businessmode);
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject=(JSONObject) jsonArray.opt(i);
                    BusinessmodeVo wtv=new BusinessmodeVo(jsonObject.getString("name"),jsonObject.getString("code"));
                    businessmodeVo.add(wtv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private  String getBusinessmode(Context contexet){
        //定义读取器，存在preferences中名为InformationStorage
        SharedPreferences settings = contexet.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
        String businessmode = settings.getString("businessmode", null);
        return  businessmode;
    }

    private List<BrandsVo>brandsVo=null;
    public String Brands(String txt){
        if (brandsVo!=null){
            for (int i=0;i<brandsVo.size();i++){
                if (txt.equals(brandsVo.get(i).getCode())){
                    // Unlike the other lookups, this returns the entry's text field, because
                    // BrandsVo is built from text and code.
                    return brandsVo.get(i).getText();
                }
            }
            return "";
        }
        return null;
    }
    public void Brands(Context context){
        String Brands=getBrands(context);
        if (Brands!=null){
            try {
                brandsVo=new ArrayList<>();
                JSONArray jsonArray=new JSONArray(Brands);
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject=(JSONObject) jsonArray.opt(i);
                    BrandsVo wtv=new BrandsVo(jsonObject.getString("text"),jsonObject.getString("code"));
                    brandsVo.add(wtv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private  String getBrands(Context contexet){
        //定义读取器，存在preferences中名为InformationStorage
        SharedPreferences settings = contexet.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
        String brands= settings.getString("brands", null);
        return  brands;
    }
    /**
     * This list is public, so code outside the class can read or replace it directly, and
     * WorkerType(String) then searches whatever list it holds.
     */
    public List<WorkerTypeVo>workertypeVo=null;
    public String WorkerType(String txt){
        if (workertypeVo!=null){
                for (int i=0;i<workertypeVo.size();i++){
                    if (txt.equals(workertypeVo.get(i).getCode())){
                        return workertypeVo.get(i).getName();
                    }
                }
            return "";
            }
        return null;
    }
    public void WorkerType(Context context){
        String Workertype=getWorkertype(context);
        if (Workertype!=null){
            try {
                workertypeVo=new ArrayList<>();
                JSONArray jsonArray=new JSONArray(Workertype);
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject=(JSONObject) jsonArray.opt(i);
                    WorkerTypeVo wtv=new WorkerTypeVo(jsonObject.getString("name"),jsonObject.getString("code"));
                    workertypeVo.add(wtv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public like getPricingparam, so callers can read the raw stored JSON, or null when the key
     * is unset, without parsing it.
     */
    public String getWorkertype(Context contexet){
        //定义读取器，存在preferences中名为InformationStorage
        SharedPreferences settings = contexet.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
        String workertype= settings.getString("workertype", null);
        return  workertype;
    }
}
