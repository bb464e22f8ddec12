/*
 * Builds JSON request bodies and reads JSON replies for the ad protocol. A type string picks the
 * endpoint in getEndpoint and the body in buildPayload. Each fetch method posts through
 * AdHttpClient and copies a fixed list of keys out of the reply into a HashMap. A missing key or a
 * parse error empties the whole map, so callers treat an empty map as failure. Body builders
 * return null instead of throwing when a value cannot be written.
 */
package com.mt.airad;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdRequestBuilder
{
    protected AdRequestBuilder(Context context)
    {
        this.ready=false;
        // Request key lists name the values copied into bodies. Reply key lists (online, ad,
        // bannerResult, result) name fields every reply must carry, or parsing fails.
        this.commonKeys=new String[]{"AI","SID","SV","SA","FV","CA","MA","PAN"};
        // These device keys go out only when stored NU is "1" or one of their values has changed.
        this.deviceKeys=new String[]{"SH","SW","AN","AV","D","SM","O","SY","V","PN"};
        this.onlineKeys=new String[]{"STEP","CF","MSG","FV","HN","RL","NU"};
        this.longLatKeys=new String[]{"LO","LA"};
        this.locationKeys=new String[]{"P","C","A"};
        this.adKeys=new String[]{"STEP","HN","IDL","CF","MSG"};
        // LO and LA are not supplied by callers; the builders fill them from config.adParams, or
        // with "0".
        this.bannerKeys=new String[]{"ID","LO","LA"};
        this.adShowKeys=new String[]{"ID","LO","LA"};
        this.adShowFinishedKeys=new String[]{"ID"};
        this.bannerResultKeys=new String[]{"STEP","CF","MSG"};
        this.resultKeys=new String[]{"STEP","CF","MSG"};
        this.deviceInfo=new DeviceInfo(context);
        this.config=AdConfig.getInstance();
        this.storage=PrefsStore.getInstance(context);
        this.network=AdHttpClient.getInstance();
    }

    private final boolean ready;
    private DeviceInfo deviceInfo;
    private AdConfig config;
    private PrefsStore storage;
    private AdHttpClient network;

    private String[] commonKeys;
    private String[] deviceKeys;
    private String[] onlineKeys;
    private String[] longLatKeys;
    private String[] locationKeys;
    private String[] adKeys;
    private String[] bannerKeys;
    private String[] adShowKeys;
    private String[] adShowFinishedKeys;
    private String[] bannerResultKeys;
    private String[] resultKeys;

    /**
     * The stored string for each type is passed unchanged to postData; an unknown type gives an
     * empty string.
     */
    private String getEndpoint(String type)
    {
        String endpoint="";

        if(type.equals("online"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTsAlr8d8U7mM=";
        }
        else if(type.equals("longLat"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTtAgNfSJrXwOfNsEYmx4x_w==";
        }
        else if(type.equals("location"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTtAgNfSJrXwMjlUd0zZ7BTAjldlM56kJ7";
        }
        else if(type.equals("ad"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTrDrSGf-LNX8=";
        }
        else if (type.equals("bannerShow"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQT_tuBtBw0dU7UW3rCFqLK0g==";
        }
        else if(type.equals("adShow"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTnvQwvzqbC3oI5XZTOepCew==";
        }
        else if(type.equals("adShowFinished"))
        {
            endpoint = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTrgLfKsKBJDb-ECj5LVLgYw==";
        }

        return endpoint;
    }

    /**
     * "online" and "ad" ignore parameters and read deviceInfo and config.adParams. The other types
     * read parameters[0], which request() always supplies. An unknown type gives an empty body.
     */
    private String buildPayload(String type, HashMap... parameters)
    {
        String payload="";

        if(type.equals("online"))
        {
            payload=buildCommonJson(deviceInfo.collectInfo());
        }
        else if(type.equals("longLat"))
        {
            payload=buildLongLatJson(parameters[0]);
        }
        else if(type.equals("location"))
        {
            payload=buildLocationJson(parameters[0]);
        }
        else if(type.equals("ad"))
        {
            payload=buildAdJson(config.adParams);
        }
        else if(type.equals("bannerShow"))
        {
            payload=buildBannerJson(parameters[0]);
        }
        else if(type.equals("adShow"))
        {
            payload=buildAdShowJson(parameters[0]);
        }
        else if(type.equals("adShowFinished"))
        {
            payload=buildAdShowFinishedJson(parameters[0]);
        }

        return payload;
    }

    private JSONObject request(String type, HashMap params, int... timeout)
    {
        // With no timeout argument AdConfig.requestTimeout is used. useLoop is always false on
        // this path.
        return network.postData(false,(timeout.length==0)?AdConfig.requestTimeout:timeout[0],getEndpoint(type),buildPayload(type,params));
    }

    /**
     * A null reply, or any of the seven online keys missing (getString throws), gives an empty
     * map.
     */
    protected final HashMap fetchOnline(boolean useLoop)
    {
        HashMap resultMap=new HashMap();
        JSONObject jsonResult=network.postData(useLoop,AdConfig.requestTimeout,getEndpoint("online"),buildPayload("online"));

        if(jsonResult!=null)
        {
            try
            {
                for(String k : onlineKeys)
                    resultMap.put(k,jsonResult.getString(k));
            }
            catch (Exception e)
            {
                resultMap.clear();
            }
        }

        return resultMap;
    }

    protected final HashMap fetchAds()
    {
        HashMap resultMap = new HashMap();
        JSONObject jsonResult = network.postData(false,AdConfig.requestTimeout,getEndpoint("ad"),buildPayload("ad"));

        if(jsonResult != null)
        {
            try
            {
                for(String k : this.adKeys)
                {
                    // IDL becomes a list of maps. Each map holds the top-level HN plus AA, ID, BT
                    // and BU, and AU as JSON text. Two array entries give two maps that share the
                    // same HN.
                    if(k.equals("IDL"))
                    {
                        ArrayList pendingList = new ArrayList();
                        JSONArray jsonArray = jsonResult.getJSONArray(k);

                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            HashMap ad = new HashMap();
                            ad.put("HN",jsonResult.getString("HN"));
                            ad.put("AA",jsonArray.getJSONObject(i).getString("AA"));
                            ad.put("ID",jsonArray.getJSONObject(i).getString("ID"));
                            ad.put("BT",jsonArray.getJSONObject(i).getString("BT"));
                            ad.put("BU",jsonArray.getJSONObject(i).getString("BU"));
                            ad.put("AU",jsonArray.getJSONObject(i).getJSONObject("AU").toString());
                            pendingList.add(ad);
                        }

                        resultMap.put(k,pendingList);
                    }
                    else
                    {
                        resultMap.put(k,jsonResult.getString(k));
                    }
                }
            }
            catch (Exception e)
            {
                resultMap.clear();
            }
        }

        return resultMap;

    }

    private String buildCommonJson(HashMap deviceData)
    {
        String result=null;
        JSONObject json=new JSONObject();

        try
        {
            // JSONObject.put drops the key when the value is null, so missing device values are
            // left out, not sent as null.
            for(String k : commonKeys)
                json.put(k,deviceData.get(k));

            // The || short-circuits: when NU is "1", updateDeviceInfo is not called, so the stored
            // device values are not updated on that request.
            if(storage.getString("NU").equals("1") || updateDeviceInfo(deviceData))
            {
                for(String k : deviceKeys)
                    json.put(k,deviceData.get(k));
            }

            result=json.toString();
        }
        catch (Exception e){ }

        return result;
    }

    /**
     * Compares each device value with its stored copy, saves the ones that differ and returns true
     * if any did. A null device value throws on equals, which stops the loop; changes saved before
     * that are kept.
     */
    private boolean updateDeviceInfo(HashMap deviceData)
    {
        boolean hasChange=false;

        try
        {
            for(String k : deviceKeys)
            {
                if(!((String)deviceData.get(k)).equals(storage.getString(k)))
                {
                    storage.putValue(k,deviceData.get(k));
                    hasChange=true;
                }
            }
        }
        catch (Exception e){ }

        return hasChange;
    }

    private String buildLongLatJson(HashMap longLatData)
    {
        String result=null;
        JSONObject json=new JSONObject();

        // An empty map gives a null body, not "{}".
        if(!longLatData.isEmpty())
        {
            try
            {
                for(String k : longLatKeys)
                    json.put(k,longLatData.get(k));

                result=json.toString();
            }
            catch (Exception e){ }
        }

        return result;
    }

    private String buildLocationJson(HashMap locationData)
    {
        String result=null;
        JSONObject json=new JSONObject();

        if(!locationData.isEmpty())
        {
            try
            {
                for(String k : locationKeys)
                    json.put(k,locationData.get(k));

                result=json.toString();
            }
            catch (Exception e){ }
        }

        return result;

    }

    private String buildAdJson(HashMap adData)
    {
        String result=null;
        JSONObject json=new JSONObject();

        try
        {
            // Without ad parameters all five location fields are sent as "0"; otherwise they are
            // copied from adData.
            if(adData == null || adData.isEmpty() )
            {
                for(String k : this.longLatKeys)
                    json.put(k,"0");

                for(String k : this.locationKeys)
                    json.put(k,"0");

                result=json.toString();

                return result;
            }

            for(String k : this.longLatKeys)
                json.put(k,adData.get(k));

            for(String k : this.locationKeys)
                json.put(k,adData.get(k));

            result=json.toString();

            return result;
        }
        catch(Exception e) { }

        return result;

    }

    protected final HashMap fetchLongLat(HashMap paramsMap)
    {
        HashMap resultMap = new HashMap();
        JSONObject jsonResult = request("longLat",paramsMap);

        if(jsonResult != null)
        {
            try
            {
                // These replies must carry STEP, CF and MSG, or the map comes back empty.
                for(String k : this.resultKeys)
                {
                    resultMap.put(k,jsonResult.getString(k));
                }
            }
            catch(Exception e)
            {
                resultMap.clear();
            }
        }

        return resultMap;
    }

    protected final HashMap fetchLocation(HashMap paramsMap)
    {
        HashMap resultMap = new HashMap();
        JSONObject jsonResult = request("location",paramsMap);

        if(jsonResult != null)
        {
            try
            {
                for(String k : this.resultKeys)
                {
                    resultMap.put(k,jsonResult.getString(k));
                }
            }
            catch (Exception e)
            {
                resultMap.clear();
            }
        }

        return resultMap;
    }

    /**
     * type is one of bannerShow, adShow or adShowFinished. The id is wrapped under ID so the
     * matching builder can read it.
     */
    protected final HashMap fetchAdStatus(String type,String id)
    {
        HashMap idMap = new HashMap();
        idMap.put("ID",id);
        JSONObject jsonResult = request(type,idMap);
        HashMap resultMap = new HashMap();

        if(jsonResult != null)
        {
            try
            {
                for(String k : this.bannerResultKeys)
                {
                    resultMap.put(k,jsonResult.getString(k));
                }
            }
            catch(Exception e)
            {
                resultMap.clear();
            }
        }

        return resultMap;
    }

    private String buildBannerJson(HashMap bannerData)
    {
        String result = null;

        if(bannerData != null && !bannerData.isEmpty())
        {
            JSONObject json = new JSONObject();

            try
            {
                // Writes LO and LA into the caller's map before copying, so bannerData keeps these
                // added keys afterwards.
                if(this.config == null || this.config.adParams == null || this.config.adParams.isEmpty())
                {
                    for(String k : this.longLatKeys)
                        bannerData.put(k,"0");
                }
                else
                {
                    for(String k : this.longLatKeys)
                        bannerData.put(k,this.config.adParams.get(k));
                }

                for(String k : this.bannerKeys)
                    json.put(k,bannerData.get(k));

                result = json.toString();
            }
            catch(Exception e) { }
        }

        return result;
    }

    private String buildAdShowJson(HashMap adShowData)
    {
        String result = null;

        if(adShowData != null && !adShowData.isEmpty())
        {
            JSONObject json = new JSONObject();

            try
            {
                // Same as buildBannerJson: LO/LA are taken from adParams, or set to "0", and added
                // to the caller's map.
                if(this.config == null || this.config.adParams == null || this.config.adParams.isEmpty())
                {
                    for(String k : this.longLatKeys)
                        adShowData.put(k,"0");
                }
                else
                {
                    for(String k : this.longLatKeys)
                        adShowData.put(k,this.config.adParams.get(k));
                }

                for(String k : this.adShowKeys)
                    json.put(k,adShowData.get(k));

                result = json.toString();
            }
            catch(Exception e) { }
        }

        return result;
    }

    private String buildAdShowFinishedJson(HashMap adShowData)
    {
        String result = null;

        // There is no null check; fetchAdStatus always passes a map that holds ID.
        if(!adShowData.isEmpty())
        {
            JSONObject json = new JSONObject();

            try
            {
                for(String k : this.adShowFinishedKeys)
                    json.put(k,adShowData.get(k));

                result = json.toString();
            }
            catch(Exception e) { }
        }

        return result;
    }
}
