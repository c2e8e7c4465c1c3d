/*
 * Parses a JSON string from the web into static fields that the app reads; Init fills them in key
 * order: app_infos, api_base, url_baseres, html_intro, goods, wap_alipay, enable_logout. A
 * JSONException stops parsing at the failing key, so every later field keeps its previous value,
 * which is null or false on a first call. The goods array always ends with a placeholder Goods
 * entry built by the no-argument constructor.
 */
package main.box.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web传递的JSON数据解析
 * 本类内数据由WEB写入，应用程序只读
 */
public class DWebConfig {

    public static boolean enableLogout;

    public static class Goods {
        public String name;
        public int price;
        public String desc, descMin;
        public String goodsId;

        /**
         * Any exception stops at the first failing key; the fields before it keep their values,
         * and the ones after it stay null or 0.
         */
        public Goods(JSONObject json) {
            try {
                name = json.getString("name");
                price = json.getInt("price");
                desc = json.getString("desc");
                descMin = json.getString("short_desc");
                goodsId = json.getString("goods_id");
            } catch (Exception e) {
            }
        }

        /**
         * Placeholder entry with a fixed failure text, price 99999 and id "-1".
         */
        public Goods() {
            name = "商品读取失败";
            price = 99999;
            desc = "商品信息读取失败";
            descMin = "商品信息读取失败";
            goodsId = "-1";
        }
    }

    public static String[] appInfo;
    public static Goods[] goods;
    public static String apiBase;
    public static String urlBaseres;
    public static String urlFree;
    public static String urlVip;
    public static String urlLogin;
    public static String urlUserinfo;
    public static String htmlIntro;
    public static String wapAliPay;

    public static void Init(String json) {

        try

        {

            JSONObject jmain = new JSONObject(json);
            //app_infos
            JSONObject appInfos = jmain.getJSONObject("app_infos");
            // The array is sized by the number of keys in app_infos, so at least three keys are
            // needed for the three assignments below.
            appInfo = new String[appInfos.length()];

            appInfo[0] = appInfos.getString("ver");
            appInfo[1] = appInfos.getString("url");
            appInfo[2] = appInfos.getString("url2");

            //api_base
            apiBase = jmain.getString("api_base");

            //url_baseres
            urlBaseres = jmain.getString("url_baseres");

            //html_intro
            htmlIntro = jmain.getString("html_intro");

            //商品信息
            JSONArray array = jmain.getJSONArray("goods");
            // One extra slot holds the placeholder; for example, 4 goods give length 5, with
            // indices 0 to 3 parsed and index 4 the default entry.
            goods = new Goods[array.length() + 1];
            
            //支付宝WAP支付的网址
            wapAliPay = jmain.getString("wap_alipay");

            for (int i = 0; i < array.length(); i++) {
                goods[i] = new Goods(array.getJSONObject(i));
            }

            goods[goods.length - 1] = new Goods();

            enableLogout = jmain.getBoolean("enable_logout");


        } catch (

                JSONException e

                )

        {
            e.printStackTrace();
        }

    }
}
