package com.zenrabex.accpos.model;

import java.util.List;
import java.util.Map;

/**
 * Gson body of every endpoint. Only sync_restore also fills the tables, each a list of rows keyed
 * by DBHelper's column names.
 */
public class Message {
    private String message;
    private List<Map<String, String>> tblcustomer;
    private List<Map<String, String>> tbltaxstru;
    private List<Map<String, String>> tblitemMaster;
    private List<Map<String, String>> tblinvoice;
    private List<Map<String, String>> tblinvoicedetails;

    public String getMessage() {
        return message;
    }

    public List<Map<String, String>> getTblcustomer() {
        return tblcustomer;
    }

    public List<Map<String, String>> getTbltaxstru() {
        return tbltaxstru;
    }

    public List<Map<String, String>> getTblitemMaster() {
        return tblitemMaster;
    }

    public List<Map<String, String>> getTblinvoice() {
        return tblinvoice;
    }

    public List<Map<String, String>> getTblinvoicedetails() {
        return tblinvoicedetails;
    }
}
