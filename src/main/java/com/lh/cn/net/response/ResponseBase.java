/*
 * Parses the common header of a binary server reply and hands the rest to a subclass. resolve
 * reads a two-byte response type, a four-byte timestamp, a two-byte result code and an eight-byte
 * session id. It stores that id in ConstantParam for later requests, then calls resolveBusiness.
 * Subclasses supply the expected response type, the result code that means success, the business
 * parser and a fallback error text. parseCode maps the result to code 0 or -1 plus desc.
 */
package com.lh.cn.net.response;

import android.content.Context;
import android.text.TextUtils;

import com.lh.cn.net.ConstantErrorCode;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.InputStreamUtil;

import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBase implements IResponse {
	
    private int _responseType;
    private long _timeStamp;
    /**
     * 返回代码
     */
    private int _result;
    private String _sessionNumber;

    protected Context ctx;

    protected int resultFlag;
    /**
     * 0=>成功<br>
     * -1=>验证失败或其他错误
     */
    protected int code;
    /**
     * 具体返回的信息描述
     */
    protected String desc;

    public ResponseBase(Context ctx){
    	this.ctx = ctx;
    }
    
	/**
	 * 获取请求参数是否返回正常的类型
	 */
    protected abstract int getResponseInt() ;
 
    /**
     * 业务时判断是否成功 true：成功
     * @param busCode
     */
    public abstract boolean parseBussinessCode(int busCode) ;
    
    /**
     * 解析业务
     * @param inputStream
     */
    protected abstract ReturnInfo<Object> resolveBusiness(InputStream inputStream) ;
    
    /**
     * 业务错误码转化为接口使用的错误码，同时转化描述信息
     * @param busCode
     */
    private void parseCode(int busCode){
    	// On success only code is cleared and desc keeps any earlier value. On failure the error
    	// text is looked up from the code, and getDefaultDesc is used when that text is empty.
    	if(parseBussinessCode(busCode)){
    		code = 0;
    	}else{
    		code = -1;
    		desc = ConstantErrorCode.getError(ctx, busCode);
    		//默认错误语言
    		if(TextUtils.isEmpty(desc)){
    			desc = getDefaultDesc();
    		}
    	}
    }
    
    /**
     * 获取默认描述信息
     */
    public abstract String getDefaultDesc();
    
    @Override
    public ReturnInfo<Object> resolve(InputStream inputStream) {
    	String message = "准备执行";
        ReturnInfo<Object> rr = new ReturnInfo<Object>();
        rr.set(false, 1, message);
        try {
            //返回类型 2
            _responseType = InputStreamUtil.getIntFromStream(inputStream, 2);
            // On an unexpected type, the stream is read as an error body: a four-byte flag, then
            // every remaining byte decoded as desc with the platform charset. The returned rr is
            // still the not-ready one with status 1.
            if(_responseType!=getResponseInt()){
            	resultFlag = InputStreamUtil.getIntFromStream(inputStream, 4);
            	code = -1;
            	byte[] b = InputStreamUtil.getInputstreamIndexAfterAll(inputStream,true);
            	desc = new String(b);
            	return rr;
            }
            //时间戳 4
            _timeStamp = InputStreamUtil.getLongFromStream(inputStream, 4);
            //结果 2
            _result = InputStreamUtil.getIntFromStream(inputStream, 2);
            parseCode(_result);
            //session_id 8
            String session_id = InputStreamUtil.getStringFromStream(inputStream, 8);
            // Overwrites the shared session id, which later requests read when they are
            // constructed.
            ConstantParam.session_id = _sessionNumber = session_id;

            // The subclass result replaces rr, so its flag and status decide the return value, not
            // parseCode.
            rr = resolveBusiness(inputStream);


        } catch (Exception ex) {
        	message = "执行异常";
            // Status 2 marks an exception thrown while reading the header; the subclass parsers
            // shown catch their own errors.
            rr.set(false, 2, message,null,ex);
        }finally{
        	// The stream is closed whenever it is non-null, and close errors are ignored.
        	try{
        		if(inputStream!=null){
        			inputStream.close();
        		}
        	}catch(IOException ex){}
        }
        return rr;
    }

	
    /**
     * getResponseType
     *
     * @return int
     */
    public int getResponseType() {
        return _responseType;
    }

    /**
     * 返回结果
     * 正确为0
     * 代表特定错误类型
     * 详见错误码定义
     */

    public int getResult() {
        return _result;
    }

    /**
     * 会话号
     *
     * @return String
     */

    public String getSessionNumber() {
        return _sessionNumber;
    }

    /**
     * 时间戳
     *
     * @return long
     */

    public long getTimeStamp() {
        return _timeStamp;
    }

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
}
