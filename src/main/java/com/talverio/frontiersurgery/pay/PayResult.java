/*
 * Parses a raw payment answer once, in the constructor, and keeps only the status and result
 * values. Each getter returns null when its field was absent, and memo is skipped.
 */
package com.talverio.frontiersurgery.pay;

/**
 * 支付宝的支付结果: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // 只在下一个字段 (resultStatus/memo/result) 前的分号处切开, 字段的值里也可能有分号
        for (String param : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            if (param.startsWith("resultStatus=")) {
                resultStatus = valueOf(param, "resultStatus");
            } else if (param.startsWith("result=")) {
                result = valueOf(param, "result");
            }
        }
    }

    private static String valueOf(String param, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last "}" of the piece, so a "}" inside the value
        // survives; e.g. result={a}b} yields a}b.
        return param.substring(prefix.length(), param.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
