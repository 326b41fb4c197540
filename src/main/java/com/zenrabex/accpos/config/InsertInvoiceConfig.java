/*
 * Declares the form POST to URL_INSERT_INVOICE, which carries a whole invoice in one request:
 * single-valued header fields, then one repeated field per line-item attribute, then the user
 * code. Action.insertInvoice passes its arguments straight through to this method.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface InsertInvoiceConfig {

    /**
     * For each ArrayList, Retrofit adds one form entry under its bracketed key per element, in
     * list order. A two-item invoice therefore sends ItemCode[] twice, Qty[] twice and so on. Each
     * item's values sit at the same position in every field only if all the lists have equal
     * length and the same item order. A null element is skipped, which shifts the later values of
     * that one field, and an empty list sends nothing under its key. The header fields and
     * userCode stay single-valued.
     */
    @FormUrlEncoded
    @POST(URL_INSERT_INVOICE)
    Call<Message> insertInvoice(@Field(KEY_INV_NO) String InvNo, @Field(KEY_INV_DATE) String InvDate,
                                @Field(KEY_PARTY_CODE) String PartyCode,
                                @Field(KEY_TOTAL) String Total, @Field(KEY_SGST) String SGST,
                                @Field(KEY_CGST) String CGST, @Field(KEY_IGST) String IGST,
                                @Field(KEY_GRAND_TOTAL) String GrandTotal,
                                @Field(KEY_TOTAL_DISC) String TotalDiscount,
                                @Field(KEY_CASH_CREDIT_TYPE) String CashCreditType,
                                @Field(KEY_PAY_TYPE) String PayType, @Field(KEY_AMOUNT) String Amount,
                                @Field(KEY_CHANGE_AMOUNT) String ChangeAmount,
                                @Field(KEY_I_ITEM_CODE) ArrayList<String> ItemCode,
                                @Field(KEY_I_ITEM_NAME) ArrayList<String> ItemName,
                                @Field(KEY_RATE) ArrayList<String> Rate,
                                @Field(KEY_QTY) ArrayList<String> Qty,
                                @Field(KEY_I_UNIT) ArrayList<String> Unit,
                                @Field(KEY_IAMOUNT) ArrayList<String> IAmount,
                                @Field(KEY_DISC_AMNT) ArrayList<String> DiscAmt,
                                @Field(KEY_TAX_AMNT) ArrayList<String> TaxAmt,
                                @Field(KEY_TAXABLE_AMNT) ArrayList<String> taxableamt,
                                @Field(KEY_ITAX_RATE) ArrayList<String> taxrate,
                                @Field(KEY_SGST_TAX) ArrayList<String> sgsttax,
                                @Field(KEY_CGST_TAX) ArrayList<String> cgsttax,
                                @Field(KEY_IGST_TAX) ArrayList<String> igsttax,
                                @Field(KEY_USER_CODE) String userCode);

}
