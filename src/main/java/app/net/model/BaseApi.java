/*
 * Gson-mapped response envelope that accepts either of two shapes: code/msg/data or
 * errorCode/errorMsg/results. Both int codes start at Integer.MAX_VALUE, so a code left unfilled
 * keeps that marker and the getters fall back to the other shape. getCode reads errorCode when
 * code is unset, and getData returns results when data is null. A response counts as a success
 * when code is 1 or errorCode is 0, and a fixed list of codes marks an expired token.
 */
package app.net.model;

import app.net.BaseResponse;
import app.net.ResponseWrapper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * D 是内部的数据
 */
public class BaseApi<D> implements BaseResponse<D>, Serializable, ResponseWrapper<D> {

    @SerializedName("code")
    public int code = Integer.MAX_VALUE;//响应码
    @SerializedName("msg")
    public String msg;//描述
    @SerializedName("data")
    public D data;//数据报文
    @SerializedName("stime")
    public long stime;//时间戳

    @SerializedName("traceId")
    public String traceId;
    @SerializedName("requestId")
    public int requestId;

    @SerializedName("errorCode")
    public int errorCode = Integer.MAX_VALUE;
    @SerializedName("errorMsg")
    public String errorMsg;
    @SerializedName("results")
    public D results;
    @SerializedName("errorInfo")
    public ApiErrorInfo errorInfo;


    @Override
    public long getServerTime() {
        return stime;
    }

    @Override
    @Nullable
    public String getMsg() {
        return msg;
    }

    @Override
    @Nullable
    public String getMessage() {
        // Returns msg, just like getMsg; errorMsg can only be read through getErrorMsg.
        return msg;
    }

    @Override
    public boolean isTokenExpired() {
        // Only code is checked, never errorCode, so a response in the errorCode shape never
        // reports an expired token.
        switch (code) {
            case 30004:
            case 30005:
            case 30017:
            case 97000:
            case 97001:
            case 92002:
                return true;
            default:
                return false;
        }
    }

    /**
     * 自定义已处理成功
     */
    @Override
    public boolean isSuccess() {
        // Either shape can signal success. For example, code 1 succeeds; code unset with errorCode
        // 5 fails.
        return (code == 1) || (errorCode == 0);
    }


    public int getErrorCode() {
        return errorCode;
    }

    public ApiErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public int getCode() {
        // With only errorCode 200 present, code stays at MAX_VALUE and 200 is returned. If both
        // codes are absent, MAX_VALUE itself comes back.
        if (code == Integer.MAX_VALUE) {
            return errorCode;
        }
        return code;
    }

    @Override
    public D getData() {
        // data is returned whenever it is non-null; results is used only when data is null.
        if (data == null && results != null) {
            return results;
        }
        return data;
    }

    @Override
    @Nullable
    public D getResult() {
        // Same fallback to results as getData.
        return getData();
    }

    public int getRequestId() {
        return requestId;
    }

    public D getResults() {
        return results;
    }

    public long getStime() {
        return stime;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isSuccessful() {
        // Applies the same test as isSuccess.
        return code == 1 || errorCode == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setResults(D results) {
        this.results = results;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setErrorInfo(ApiErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "BaseApi{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", stime=" + stime +
                ", traceId='" + traceId + '\'' +
                ", requestId=" + requestId +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", results=" + results +
                ", errorInfo=" + errorInfo +
                '}';
    }

}
