/*
 * Wraps each backend form POST in one method: the method builds the matching service interface
 * from this instance's Retrofit, passes its arguments straight through, and returns the Call
 * without sending it. The caller must execute or enqueue that Call, which Retrofit allows only
 * once per Call, and Gson turns the JSON reply into a Message. Config supplies the Retrofit
 * instance, the base URL and the form field names. The sibling interfaces map each argument to its
 * field and endpoint path.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Holds only the Retrofit instance, and no method checks, trims or converts its String arguments.
 * An empty string is sent as an empty field, and Retrofit leaves a null argument out of the form
 * body.
 */
public class Action {

    /**
     * Config.getRetrofit builds a fresh Retrofit for each Action, so separate Action instances
     * never share one. If Retrofit rejects the base URL, this initializer throws, and so does the
     * constructor.
     */
    private Retrofit retrofit = Config.getRetrofit();

    public Call<Message> register(String userCode, String password,
                                  String firstName, String lastName,
                                  String displayName, String email) {
        // retrofit.create returns a proxy; calling its method only assembles the request, and
        // every method below follows this pattern.
        RegisterConfig api = retrofit.create(RegisterConfig.class);
        return api.userRegistration(userCode, password, firstName,
                lastName, displayName, email);
    }

    public Call<Message> login(String userCode, String password) {
        LoginConfig api = retrofit.create(LoginConfig.class);
        return api.userLogin(userCode, password);
    }

    /**
     * Arguments must stay in the order AddEditCustomerConfig declares them. Every one is a String,
     * so swapping two still compiles and sends the values under the wrong fields.
     */
    public Call<Message> addEditCustomer(String type, String custid,
                                         String customerName, String mobile,
                                         String email, String telno,
                                         String address, String city,
                                         String state, String country,
                                         String pincode, String contactPerson,
                                         String description, String userCode) {
        AddEditCustomerConfig api = retrofit.create(AddEditCustomerConfig.class);
        return api.addCustomer(type, custid, customerName, mobile,
                email, telno, address, city, state, country,
                pincode, contactPerson, description, userCode);
    }

    public Call<Message> deleteCustomer(String custId, String usercode) {
        DeleteCustomerConfig api = retrofit.create(DeleteCustomerConfig.class);
        return api.deleteCustomer(custId, usercode);
    }


    public Call<Message> deleteTax(String taxCode, String usercode) {
        DeleteTaxConfig api = retrofit.create(DeleteTaxConfig.class);
        return api.deleteTax(taxCode, usercode);
    }

    /**
     * descrption goes out under KEY_DESCRIPTION, the same field name the customer form uses.
     */
    public Call<Message> addEditTax(String type, String taxCode, String hsnSac,
                                    String descrption, String taxType, String taxRate,
                                    String cessRate, String reverseCharge, String userCode) {
        AddEditTaxConfig api = retrofit.create(AddEditTaxConfig.class);
        return api.addEditTax(type, taxCode, hsnSac, descrption, taxType,
                taxRate, cessRate, reverseCharge, userCode);
    }

    /**
     * rate goes out under the SellingPrice field and taxcode under taxstrucode, so the names sent
     * differ from these parameter names.
     */
    public Call<Message> addEditProduct(String type, String itemcode, String itemname,
                                        String unit, String rate, String taxcode,
                                        String barcode, String discperc, String usercode) {
        AddEditProductConfig api = retrofit.create(AddEditProductConfig.class);
        return api.addEditProduct(type, itemcode, itemname, unit, rate, taxcode,
                barcode, discperc, usercode);
    }

    public Call<Message> deleteProduct(String itemCode, String usercode) {
        DeleteProductConfig api = retrofit.create(DeleteProductConfig.class);
        return api.deleteProduct(itemCode, usercode);
    }


    /**
     * The scalar arguments describe the whole invoice, and each ArrayList becomes a repeated form
     * field with one entry per element, in list order. Keeping every list the same length and
     * order keeps one item's values at the same position in each field; an empty list adds no
     * entry under its name.
     */
    public Call<Message> insertInvoice(String InvNo, String InvDate, String PartyCode,
                                       String Total, String SGST, String CGST, String IGST,
                                       String GrandTotal, String TotalDiscount,
                                       String CashCreditType, String PayType,
                                       String Amount, String ChangeAmount,
                                       ArrayList<String> ItemCode,
                                       ArrayList<String> ItemName,
                                       ArrayList<String> Rate,
                                       ArrayList<String> Qty,
                                       ArrayList<String> Unit,
                                       ArrayList<String> IAmount,
                                       ArrayList<String> DiscAmt,
                                       ArrayList<String> TaxAmt,
                                       ArrayList<String> taxableamt,
                                       ArrayList<String> taxrate,
                                       ArrayList<String> sgsttax,
                                       ArrayList<String> cgsttax,
                                       ArrayList<String> igsttax,
                                       String userCode) {
        InsertInvoiceConfig api = retrofit.create(InsertInvoiceConfig.class);
        return api.insertInvoice(InvNo, InvDate, PartyCode, Total,
                SGST, CGST, IGST, GrandTotal, TotalDiscount, CashCreditType, PayType,
                Amount, ChangeAmount, ItemCode, ItemName, Rate, Qty, Unit,
                IAmount, DiscAmt, TaxAmt, taxableamt, taxrate, sgsttax, cgsttax, igsttax, userCode);
    }

    /**
     * Each table payload is sent as one string exactly as the caller built it; nothing here
     * encodes or checks its format.
     */
    public Call<Message> insertSync(String tblcustomer, String tbltaxstru,
                                    String tblitemmaster, String tblinvoice,
                                    String tblinvoicedetails, String userCode) {
        InsertSyncConfig api = retrofit.create(InsertSyncConfig.class);
        return api.insertSync(tblcustomer, tbltaxstru, tblitemmaster, tblinvoice, tblinvoicedetails, userCode);
    }

    /**
     * Works like insertSync without the two invoice tables, reusing the same three table field
     * names and the user code.
     */
    public Call<Message> updateSync(String tblcustomer, String tbltaxstru, String tblitemmaster, String userCode) {
        UpdateSyncConfig api = retrofit.create(UpdateSyncConfig.class);
        return api.updateSync(tblcustomer, tbltaxstru, tblitemmaster, userCode);
    }

    /**
     * Only the user code goes out; the reply is whatever Message the server returns.
     */
    public Call<Message> syncRestore(String userCode) {
        RestoreSyncConfig api = retrofit.create(RestoreSyncConfig.class);
        return api.syncRestore(userCode);
    }
}
