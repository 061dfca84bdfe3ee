package com.syvorix.student.entity;

import java.io.Serializable;

/**
 * 代金券 (Gson: field names are the server's keys)
 */
public class VoucherEntity implements Serializable {
    String voucher_id;
    String title;//代金券名称
    int money;//面值
    String expire;//有效期, shown as sent
    int status;//0 未使用, 1 已使用

    public String getVoucher_id() {
        return voucher_id;
    }

    public String getTitle() {
        return title;
    }

    public int getMoney() {
        return money;
    }

    public String getExpire() {
        return expire;
    }

    public int getStatus() {
        return status;
    }
}
