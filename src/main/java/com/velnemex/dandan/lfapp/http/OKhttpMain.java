/*
 * Builds and sends the app's API requests. Each public method puts a command, a subcommand and its
 * own fields into a PacaBean, serializes it with Gson, and posts it to the single endpoint in url.
 * Most calls send that JSON as one form field named input. uploadFile instead sends a multipart
 * body holding the JSON, the file and its name. Every call creates a new OKhttp and passes it the
 * context and listener. Home and getVcode use postServer; the rest use postServerBean and also
 * pass a Class. The methods keep no state between calls, so they can be called in any order.
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;

public class OKhttpMain {
    /**
     * The shared instance, created lazily and assigned only inside getInstance.
     */
    private static OKhttpMain manager;

    /**
     * Every request in this class posts to this one endpoint, and the cmd and subcmd in the
     * payload select the action.
     */
    public static final String url = "https://api.service-host.example/api.php";
    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static OKhttpMain getInstance(){
        if(manager == null){
            synchronized (OKhttpMain.class){
                if(manager == null){
                    manager = new OKhttpMain();
                }
            }
        }
        return manager;
    }


    /**
     * 首页
     */
    public void Home(String cmd, String sbcmd,int id,String passwd,String version,String pushId,Context mContext, GetDataListener<?> listener){
        // Home puts id at the top level beside cmd and subcmd, while passwd, version and pushId go
        // into the nested val object.
        PacaBean pacaBean=new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(sbcmd);
        pacaBean.setId(id);
        PacaBean.ValEntity valEntity=new PacaBean.ValEntity();
        valEntity.setPasswd(passwd);
        valEntity.setVersion(version);
        valEntity.setPushid(pushId);
        pacaBean.setVal(valEntity);
        FormEncodingBuilder formEncodingBuilder=new FormEncodingBuilder();
        // Gson leaves out null fields by default, so only the val fields set here appear in the
        // JSON.
        formEncodingBuilder.add("input",new Gson().toJson(pacaBean));
        // The body is form-encoded, so the JSON is URL-escaped and sent under the single key
        // input.
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp okhttp = new OKhttp();
        // postServer, unlike postServerBean, takes no target class.
        okhttp.postServer(mContext, requestNoCallBack, listener);
    }
    /**获取验证码*/
    public void getVcode(String cmd, String sbcmd,String mobile, Context mContext, GetDataListener<?> listener){
        // The verification-code request carries only mobile inside val.
        PacaBean pacaBean=new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(sbcmd);
        PacaBean.ValEntity valEntity=new PacaBean.ValEntity();
        valEntity.setMobile(mobile);
        pacaBean.setVal(valEntity);
        FormEncodingBuilder formEncodingBuilder=new FormEncodingBuilder();
        formEncodingBuilder.add("input",new Gson().toJson(pacaBean));
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp okhttp = new OKhttp();
        okhttp.postServer(mContext, requestNoCallBack, listener);
    }
    /**注册 手机号 +验证码*/
    public void startRegister(String cmd, String sbcmd, String mobile, String code, Context mContext, GetDataListener<?> listener,Class<?> clazz){
        PacaBean pacaBean=new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(sbcmd);
        PacaBean.ValEntity valEntity=new PacaBean.ValEntity();
        valEntity.setMobile(mobile);
        valEntity.setCode(code);
        pacaBean.setVal(valEntity);
        FormEncodingBuilder formEncodingBuilder=new FormEncodingBuilder();
        formEncodingBuilder.add("input",new Gson().toJson(pacaBean));
        // Only the command pair is logged here, not the mobile number or the code.
        Log.e("pacaBean", "cmd : " + cmd + " subcmd : " + sbcmd);
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp okhttp = new OKhttp();
        okhttp.postServerBean(mContext, requestNoCallBack, listener,clazz);
    }

    /**登录 手机号 +验证码*/
    public void startLogin(String cmd, String sbcmd, String mobile, String code, Context mContext, GetDataListener<?> listener,Class<?> clazz){
        // The payload is built exactly as in startRegister, so only the cmd and subcmd the caller
        // passes tell the two actions apart.
        PacaBean pacaBean=new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(sbcmd);
        PacaBean.ValEntity valEntity=new PacaBean.ValEntity();
        valEntity.setMobile(mobile);
        valEntity.setCode(code);
        pacaBean.setVal(valEntity);
        FormEncodingBuilder formEncodingBuilder=new FormEncodingBuilder();
        formEncodingBuilder.add("input",new Gson().toJson(pacaBean));
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp okhttp = new OKhttp();
        okhttp.postServerBean(mContext, requestNoCallBack, listener,clazz);
    }

    /**
     * 阿里支付签名
     */
    public void getAliSign(String cmd, String subcmd, String orderid, String type, Context mContext, GetDataListener<?> dataListener, Class<?> clazz) {
        PacaBean pacaBean = new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(subcmd);
        PacaBean.ValEntity val = new PacaBean.ValEntity();
        val.setOrderid(orderid);
        // The type argument is stored in val's status field, not in a type field.
        val.setStatus(type);
        pacaBean.setVal(val);
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("input", new Gson().toJson(pacaBean));
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp mOkHttp = new OKhttp();
        mOkHttp.postServerBean(mContext, requestNoCallBack, dataListener, clazz);
    }


    /**
     * 微信支付签名
     */
    public void getWxSign(String cmd, String subcmd, String orderid, String type, Context mContext, GetDataListener<?> dataListener, Class clazz) {
        PacaBean pacaBean = new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(subcmd);
        PacaBean.ValEntity val=new PacaBean.ValEntity();
        val.setOrderid(orderid);
        // Built the same way as getAliSign, with the type argument also stored as status.
        val.setStatus(type);
        pacaBean.setVal(val);
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("input", new Gson().toJson(pacaBean));
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp mOkHttp = new OKhttp();
        mOkHttp.postServerBean(mContext, requestNoCallBack, dataListener, clazz);
    }




    /**
     * @param fileName 文件的名称
     * @param file     具体的文件
     */
    public void uploadFile(String cmd, String subcmd, String fileName, File file, Context mContext, GetDataListener<?> listener, Class clazz) {
        PacaBean pacaBean = new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(subcmd);
        PacaBean.ValEntity val = new PacaBean.ValEntity();
        val.setName(fileName);
        pacaBean.setVal(val);
        // The file is sent as raw bytes. fileName appears twice: in this part's filename attribute
        // and again as its own uploadfilename part.
        RequestBody formFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Unlike the form-encoded calls, the JSON here travels as an application/json part named
        // input.
        RequestBody formInput = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(pacaBean));
        RequestBody formInputFile = RequestBody.create(MediaType.parse("application/json"), fileName);
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"input\""), formInput)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"uploadfile\"; filename=\"" + fileName + "\""), formFile)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"uploadfilename\""), formInputFile)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        OKhttp ok = new OKhttp();
        ok.postServerBean(mContext, request, listener, clazz);
    }

    /**
     * 同步文件信息
     */
    public void syncFile(String cmd, String subcmd, String packageName, String platform, Context mContext, GetDataListener<?> listener, Class<?> clazz) {
        Log.e("pcw","syncfileparams : "+"cmd : "+cmd+" subcmd : "+subcmd+" packagename : "+packageName+" platform : "+platform);
        PacaBean pacaBean = new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(subcmd);
        PacaBean.ValEntity val = new PacaBean.ValEntity();
        // The package name is stored in val's packstr field.
        val.setPackstr(packageName);
        val.setPlatform(platform);
        pacaBean.setVal(val);
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("input", new Gson().toJson(pacaBean));
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp okhttp = new OKhttp();
        okhttp.postServerBean(mContext, requestNoCallBack, listener, clazz);
    }











    public void auseremain(String cmd,String subcmd,String orderid,String type,
                           Context mContext,GetDataListener<?> listener,Class clazz){
        PacaBean pacaBean = new PacaBean();
        pacaBean.setCmd(cmd);
        pacaBean.setSubcmd(subcmd);
        PacaBean.ValEntity val = new PacaBean.ValEntity();
        val.setOrderid(orderid);
        // Here type goes into val's type field, whereas the payment-sign calls put it in status.
        val.setType(type);
        pacaBean.setVal(val);
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("input", new Gson().toJson(pacaBean));
        Request requestNoCallBack = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
        OKhttp okhttp = new OKhttp();
        okhttp.postServerBean(mContext, requestNoCallBack, listener, clazz);
    }
}
