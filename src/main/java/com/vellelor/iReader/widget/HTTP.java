/*
 * Holds only constant values and has no methods. Error codes run in hex from 0x01 to 0x12. Most
 * codes have a short English message field with the matching name, while 0x11 has no message, and
 * ERROR_NET_INVALID and ERROR_STATUS_304 have messages without codes. Separate groups describe
 * network types (-1 to 11), request types (0 to 2) and one callback event (0).
 */
package com.vellelor.iReader.widget;

/**
 * Groups reuse numbers: ERROR_CODE_URL, NET_TYPE_CMNET and REQUEST_TYPE_POST are all 1, and
 * EVENT_ON_ERROR, NET_TYPE_CMWAP and REQUEST_TYPE_GET are all 0. A value therefore has meaning
 * only together with its group.
 */
public class HTTP {

    /**
     * 网络异常：当前无可用网络
     */
    public static final String ERROR_NET_INVALID = "net invalid";

    /**
     * 文件写入异常
     */
    public static final int ERROR_CODE_FILE_WRITE = 0x0c;
    /**
     * Message for ERROR_CODE_FILE_WRITE, 0x0c (12); it is declared here, apart from the other
     * codes in the 0x01 to 0x12 range below.
     */
    public static final String ERROR_FILE_WRITE = "file write error";


    /**
     * 网络类型：CMWAP
     */
    public static final int NET_TYPE_CMWAP = 0;
    /**
     * 网络类型：CMNET
     */
    public static final int NET_TYPE_CMNET = 1;
    /**
     * 网络类型：UNIWAP
     */
    public static final int NET_TYPE_UNIWAP = 2;
    /**
     * 网络类型：WIFI
     */
    public static final int NET_TYPE_WIFI = 3;
    /**
     * 网络类型：3GWAP
     */
    public static final int NET_TYPE_3G_CMWAP = 4;
    /**
     * 网络类型：3GNET
     */
    public static final int NET_TYPE_3G_CMNET = 5;
    /**
     * 网络类型：4GWAP
     */
    public static final int NET_TYPE_4G_CMWAP = 6;
    /**
     * 网络类型：4GNET
     */
    public static final int NET_TYPE_4G_CMNET = 7;
    /**
     * 网络类型：UNINET
     */
    public static final int NET_TYPE_UNINET = 8;
    /**
     * 网络类型：CTWAP
     */
    public static final int NET_TYPE_CTWAP = 9;
    /**
     * 网络类型：CTNET
     */
    public static final int NET_TYPE_CTNET = 10;
    /**
     * 网络类型：LTE
     */
    public static final int NET_TYPE_CTLTE = 11;
    /**
     * 网络类型：无效
     */
    public static final int NET_TYPE_INVALID = -1;


    /**
     * 请求类型：GET
     */
    public static final int REQUEST_TYPE_GET = 0;
    /**
     * 请求类型：POST
     */
    public static final int REQUEST_TYPE_POST = 1;
    /**
     * 请求类型：HEAD
     */
    public static final int REQUEST_TYPE_HEAD = 2;

    /**
     * 回调事件：EVENT_ON_ERROR
     */
    public static final int EVENT_ON_ERROR = 0;


    /**
     * URL非法
     */
    public static final int ERROR_CODE_URL = 0x01;
    /**
     * Message for ERROR_CODE_URL, 0x01 (1).
     */
    public static final String ERROR_URL = "url error";
    /**
     * 请求头构建错误
     */
    public static final int ERROR_CODE_REQUEST_HEADER = 0x02;
    public static final String ERROR_REQUEST_HEADER = "requst header error";
    /**
     * 连接超时
     */
    public static final int ERROR_CODE_CONNECT_TIMEOUT = 0x03;
    /**
     * Message for ERROR_CODE_CONNECT_TIMEOUT, 0x03 (3).
     */
    public static final String ERROR_CONNECT_TIMEOUT = "connect timeout";
    /**
     * 读取超时
     */
    public static final int ERROR_CODE_RECV_TIMEOUT = 0x04;
    public static final String ERROR_RECV_TIMEOUT = "recv timeout";
    /**
     * 状态码获取异常
     */
    public static final int ERROR_CODE_STATUS = 0x05;
    /**
     * Message for ERROR_CODE_STATUS, 0x05 (5). The 304 message below has no numeric code of its
     * own.
     */
    public static final String ERROR_STATUS = "status parse error";
    /**
     * 状态码：304
     */
    public static final String ERROR_STATUS_304 = "status 304 error";
    /**
     * 状态码不支持：4XX
     */
    public static final int ERROR_CODE_STATUS_4XX = 0x06;
    public static final String ERROR_STATUS_4XX = "status 4xx error";
    /**
     * 状态码不支持：5XX
     */
    public static final int ERROR_CODE_STATUS_5XX = 0x07;
    /**
     * Message for ERROR_CODE_STATUS_5XX, 0x07 (7).
     */
    public static final String ERROR_STATUS_5XX = "status 5xx error";
    /**
     * 状态码未知错误
     */
    public static final int ERROR_CODE_STATUS_UNKNOW = 0x08;
    public static final String ERROR_STATUS_UNKNOW = "status unknow error";
    /**
     * 状态码：481
     */
    public static final int ERROR_CODE_STATUS_481 = 0x09;
    /**
     * Message for ERROR_CODE_STATUS_481, 0x09 (9). STATUS_CODE_699 below is written in decimal,
     * unlike the hex codes.
     */
    public static final String ERROR_STATUS_481 = "status 481 error";
    /**
     * 状态码：699
     */
    public static final int STATUS_CODE_699 = 699;

    /**
     * 读取响应体异常
     */
    public static final int ERROR_CODE_RECV_BODY = 0x0A;
    /**
     * 0x0A is 10, the same value as NET_TYPE_CTNET.
     */
    public static final String ERROR_RECV_BODY = "recv body error";
    /**
     * 响应头构建错误
     */
    public static final int ERROR_CODE_RESPONSE_HEADER = 0x0B;
    /**
     * 0x0B is 11, the same value as NET_TYPE_CTLTE.
     */
    public static final String ERROR_RESPONSE_HEADER = "response header error";
    /**
     * WML相关异常
     */
    public static final int ERROR_CODE_WML = 0x0D;
    /**
     * 0x0D is 13; 0x0C (12) is the file-write code near the top.
     */
    public static final String ERROR_WML = "wml error";
    /**
     * 分段传输相关异常
     */
    public static final int ERROR_CODE_CHUNKED = 0x0E;
    public static final String ERROR_CHUNKED = "chunked error";
    /**
     * 达到最大重定向
     */
    public static final int ERROR_CODE_LOCATION_MAX = 0x0F;
    /**
     * 0x0F is 15.
     */
    public static final String ERROR_LOCATION_MAX = "location max";
    /**
     * GZIP解压失败
     */
    public static final int ERROR_CODE_GZIP_FAIL = 0x10;
    /**
     * 0x10 is 16.
     */
    public static final String ERROR_GZIP_FAIL = "gzip fail";
    /**
     * 重定向链接获取异常
     */
    public static final int ERROR_CODE_LOCATION = 0x11;
    /**
     * DNS解析异常
     */
    public static final int ERROR_CODE_DNS_FAIL = 0x12;
    /**
     * 0x12 is 18, the highest error code. The code just before it, 0x11 for redirect links, has no
     * message field.
     */
    public static final String ERROR_DNS_FAIL = "dns fail";
}
