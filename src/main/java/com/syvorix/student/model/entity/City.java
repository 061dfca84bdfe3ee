/*
 * Wraps a single String, the city name, with a getter and setter; it adds no checks, so null and
 * empty values pass through.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : City
 * 功能描述 : 开通服务的城市
 ******************************************************************************/
public class City {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
