/*
 * Builds and sends the car rental requests. Each public method starts from the map getHashMap
 * returns for that method's address and adds its arguments as string values. It then turns the map
 * into RequestParams through getPostParams and posts them with a new CarAsyncHttpClient through
 * postBtServer. The methods return nothing: listener and clazz go unchanged to postBtServer, so
 * any reply reaches the caller there. One lazily created instance is shared through getInstance,
 * and no other state is kept, so the calls need no fixed order.
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 *汽车租赁相关借口
 */
public class HttpManagerRental extends HttpManagerBase {
    /**
     * 汽车租赁 自驾
     *
     * @param name      姓名
     * @param phone     手机号
     * @param model_id  车型id
     * @param nice_time 预约时间
     *
     * @请求示例 POST
     */
    public void selfDriving(String phone, String name, String model_id, String nice_time, Context mContext,
                            GetDataListener<?> listener, Class<?> clazz) {
        // The signature takes phone before name, while the javadoc lists name first; callers must
        // follow the signature, because both are Strings and a swap would send each value under
        // the other key.
        HashMap<String, String> hashMap = getHashMap(RENTAL_SELF_DRIVING);
        hashMap.put("name", name);
        hashMap.put("phone", phone);
        hashMap.put("model_id", model_id);
        hashMap.put("nice_time", nice_time);
        // Every key must be in the map before this call, since the params are built from the map
        // here and the map is not read again afterwards.
        RequestParams requestParams = getPostParams(hashMap);
        // A fresh client is made for each request, so no client object is kept between calls at
        // this level.
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_SELF_DRIVING, listener,
                                  clazz);
    }

    /**
     * 汽车租赁申请
     *
     * @param name             姓名
     * @param phone            手机号
     * @param model_id         车型id
     * @param nice_time        预约时间
     * @param plan_start_time  用车时间
     * @param plan_end_time    用车结束时间
     * @param get_car_address  取车地点
     * @param back_car_address 还车地点
     * @param area             区域
     * @param mark             备注
     *
     * @请求示例 POST
     */
    public void selfDrivingApply(String phone, String name, String model_id, String nice_time, String plan_start_time, String plan_end_time,
                                 String get_car_address, String back_car_address, String area, String mark, File pic, Context mContext, GetDataListener<?> listener,
                                 Class<?> clazz) {
        // Sends the same four keys as selfDriving, plus the plan times, pick-up and return
        // addresses, area and mark.
        HashMap<String, String> hashMap = getHashMap(RENTAL_SELF_DRIVING);
        hashMap.put("name", name);
        hashMap.put("phone", phone);
        hashMap.put("model_id", model_id);
        hashMap.put("nice_time", nice_time);
        hashMap.put("plan_start_time", plan_start_time);
        hashMap.put("plan_end_time", plan_end_time);
        hashMap.put("get_car_address", get_car_address);
        hashMap.put("back_car_address", back_car_address);
        hashMap.put("area", area);
        hashMap.put("mark", mark);
        RequestParams requestParams = getPostParams(hashMap);
        // The picture is added as a file part after the text fields have become params.
        // RequestParams.put(String, File) throws FileNotFoundException when the file does not
        // exist. Because the exception is caught here, the request is still posted in that case,
        // just without pic.
        try {
            requestParams.put("pic", pic);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_SELF_DRIVING, listener,
                                  clazz);
    }

    /**
     * 汽车品牌
     *
     * @param page      页码
     * @param page_size 每页显示记录数
     */
    public void brandList(int page, int page_size, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        HashMap<String, String> hashMap = getHashMap(RENTAL_BRAND);
        // Integers become decimal strings by concatenation, for example page 3 and page_size 20
        // are sent as "3" and "20". No range check is made, so zero or negative values go out
        // unchanged.
        hashMap.put("page", page + "");
        hashMap.put("page_size", page_size + "");
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_BRAND, listener, clazz);
    }

    /**
     * 汽车型号
     *
     * @param page      页码
     * @param page_size 每页显示记录数
     * @param brand_id  品牌id
     * @param key_word  关键字
     * @param cate      车型 如：suv 等
     */
    public void modelList(int page, int page_size, String brand_id, String key_word, String cate, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        HashMap<String, String> hashMap = getHashMap(RENTAL_MODEL);
        hashMap.put("page", page + "");
        hashMap.put("page_size", page_size + "");
        // brand_id, key_word and cate are put exactly as given, null or empty included; this
        // method has no branch that leaves an unused filter out.
        hashMap.put("brand_id", brand_id);
        hashMap.put("key_word", key_word);
        hashMap.put("cate", cate);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_MODEL, listener, clazz);
    }

    /**
     * 选车
     *
     * @param model_id 车型
     */
    public void selectCar(String model_id, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        // Only the model id is added to the base map for this request.
        HashMap<String, String> hashMap = getHashMap(RENTAL_SELECT_CAR);
        hashMap.put("model_id", model_id);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_SELECT_CAR, listener, clazz);
    }

    /**
     * 日租底价
     *
     * @param order_id 订单id
     */
    public void confirm(String order_id, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        HashMap<String, String> hashMap = getHashMap(RENTAL_CONFIRM);
        // The order id is the sole field added, and it is sent without any check here.
        hashMap.put("order_id", order_id);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_CONFIRM, listener, clazz);
    }

    /**
     * 支付
     *
     * @param order_id 订单id
     * @param pay_type 支付方式
     * @param coupon   优惠券id（没有则不传）
     */
    public void pay(String order_id, String pay_type, String coupon, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        HashMap<String, String> hashMap = getHashMap(RENTAL_PAY);
        hashMap.put("order_id", order_id);
        hashMap.put("pay_type", pay_type);
        // coupon is put on every call, null included. No branch in this method leaves the key out,
        // although the javadoc says to omit it when there is no coupon.
        hashMap.put("coupon", coupon);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_PAY, listener, clazz);
    }

    /**
     * 支付
     *
     * @param order_id     订单id
     * @param pay_type     支付方式
     * @param coupon       优惠券id（没有则不传）
     * @param used_balance 使用余额
     */
    public void pay(String order_id, String pay_type, String coupon, String used_balance, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        // Differs from the shorter overload only by the extra used_balance key, which is also put
        // even when null.
        HashMap<String, String> hashMap = getHashMap(RENTAL_PAY);
        hashMap.put("order_id", order_id);
        hashMap.put("pay_type", pay_type);
        hashMap.put("coupon", coupon);
        hashMap.put("used_balance", used_balance);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_PAY, listener, clazz);
    }

    /**
     * 提交 获取底价 提交订单 用到 是否免费的接口
     *
     * @param model_id    车型id
     * @param car_num     数量
     * @param rental_time 起租时间
     */
    public void checkModelFree(String model_id, String rental_time, String rental_long, String car_num, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        // The map order differs from the javadoc: rental_long, which the javadoc does not list, is
        // the second String parameter, and car_num comes last. Callers must pass arguments in the
        // signature's order, since all four are Strings.
        HashMap<String, String> hashMap = getHashMap(RENTAL_CHECK_MODEL_FREE);
        hashMap.put("model_id", model_id);
        hashMap.put("rental_time", rental_time);
        hashMap.put("rental_long", rental_long);
        hashMap.put("car_num", car_num);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_CHECK_MODEL_FREE, listener, clazz);
    }

    /**
     * 提交表单
     *
     * @param name          姓名
     * @param phone         手机号
     * @param start_address 起点
     * @param end_address   终点地址
     * @param other         备注
     * @param coupon        优惠券
     * @param rental_time   起租时间
     * @param rental_long   时长
     * @param model_id      车型id
     */
    public void submitForm(String name, String phone, String start_address, String end_address, String other, String coupon, String rental_time, String rental_long, String model_id, String car_num, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        // Ten String fields in a row make argument order the main thing to get right. coupon sits
        // between other and rental_time, and car_num follows model_id, in both the signature and
        // the map.
        HashMap<String, String> hashMap = getHashMap(RENTAL_SUBMIT_FORM);
        hashMap.put("name", name);
        hashMap.put("phone", phone);
        hashMap.put("start_address", start_address);
        hashMap.put("end_address", end_address);
        hashMap.put("other", other);
        hashMap.put("coupon", coupon);
        hashMap.put("rental_time", rental_time);
        hashMap.put("rental_long", rental_long);
        hashMap.put("model_id", model_id);
        hashMap.put("car_num", car_num);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_SUBMIT_FORM, listener, clazz);
    }

    /**
     * 提交表单
     *
     * @param name          姓名
     * @param phone         手机号
     * @param start_address 起点
     * @param end_address   终点地址
     * @param other         备注
     * @param coupon        优惠券
     * @param rental_time   起租时间
     * @param rental_long   时长
     * @param model_id      车型id
     */
    public void submitFormInsurance(String name, String phone, String start_address, String end_address, String other, String coupon, String rental_time, String rental_long,
                                    String model_id, String insurance, String car_num, Context mContext, GetDataListener<?> listener,
                                    Class<?> clazz) {
        // Same fields as submitForm plus insurance, which is placed between model_id and car_num
        // in the signature. Passing them in submitForm's order would send car_num as insurance.
        HashMap<String, String> hashMap = getHashMap(RENTAL_SUBMIT_FORM);
        hashMap.put("name", name);
        hashMap.put("phone", phone);
        hashMap.put("start_address", start_address);
        hashMap.put("end_address", end_address);
        hashMap.put("other", other);
        hashMap.put("coupon", coupon);
        hashMap.put("rental_time", rental_time);
        hashMap.put("rental_long", rental_long);
        hashMap.put("model_id", model_id);
        hashMap.put("insurance", insurance);
        hashMap.put("car_num", car_num);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_SUBMIT_FORM, listener, clazz);
    }

    /**
     * 获取联系方式
     */
    public void getInfo(Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        // Nothing is added beyond the base map getHashMap returns for this address, so the request
        // carries only that map.
        HashMap<String, String> hashMap = getHashMap(RENTAL_GET_INFO);
        RequestParams requestParams = getPostParams(hashMap);
        CarAsyncHttpClient
                httpClient =
                new CarAsyncHttpClient();
        httpClient.postBtServer(mContext, requestParams, RENTAL_GET_INFO, listener, clazz);
    }

    /**
     * Shared instance, set on the first getInstance call; no other member reads or writes it.
     */
    private static HttpManagerRental manager;

    public static HttpManagerRental getInstance() {
        // Double-checked creation. The outer test skips locking once the instance exists. The test
        // inside the lock stops two threads that both saw null from each building an object.
        if (manager == null) {
            synchronized (HttpManagerRental.class) {
                if (manager == null) {
                    manager = new HttpManagerRental();
                }
            }
        }
        // After the first call, this returns the same object every time.
        return manager;
    }

    /**
     * Each method hands its address both to getHashMap and to postBtServer. selfDriving and
     * selfDrivingApply share one address, as do the two pay overloads and the two form submits.
     */
    private static final String RENTAL_BRAND = "https://api.carhire.example/rental/brand.json";
    private static final String RENTAL_MODEL = "https://api.carhire.example/rental/model.json";
    private static final String RENTAL_SELECT_CAR = "https://api.carhire.example/rental/select_car.json";
    private static final String RENTAL_CONFIRM = "https://api.carhire.example/rental/confirm.json";
    private static final String RENTAL_PAY = "https://api.carhire.example/rental/pay.json";
    private static final String RENTAL_CHECK_MODEL_FREE = "https://api.carhire.example/rental/check_model_free.json";
    private static final String RENTAL_SUBMIT_FORM = "https://api.carhire.example/rental/submit_form.json";
    private static final String RENTAL_SELF_DRIVING = "https://api.carhire.example/rental/self_driving.json";
    private static final String RENTAL_GET_INFO = "https://api.carhire.example/rental/get_info.json";
}
