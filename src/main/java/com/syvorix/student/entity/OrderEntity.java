/*
 * Order data read through getters. Only the local isDelete flag has a setter, so every other value
 * comes from the reply.
 */
package com.syvorix.student.entity;

/**
 * 订单 (Gson: field names are the server's keys)
 */
public class OrderEntity {
    String order_id;
    String link;//订单详情页面
    String pic;
    String title;
    String payable;//应付金额
    long expire;//有效期, 秒
    /**
     * A missing key leaves this at 0.
     */
    int remain;//未使用的课时票
    String status;//订单状态
    /**
     * Gson skips transient fields, so every parsed order starts with this flag false.
     */
    transient boolean isDelete;//编辑时勾选, 只在本地

    public String getOrder_id() {
        return order_id;
    }

    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getPayable() {
        return payable;
    }

    public long getExpire() {
        return expire;
    }

    public int getRemain() {
        return remain;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
