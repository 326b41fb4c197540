/*
 * Holds the backend base URL, the relative endpoint paths and the form field names, plus a factory
 * for the Retrofit instance that ties them together. The constants are package-private and reach
 * the service interfaces through static imports, because annotation values must be compile-time
 * constants. Changing a value here changes what every interface that uses it sends. Action obtains
 * its Retrofit from getRetrofit.
 */
package com.zenrabex.accpos.config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Config {

    /**
     * Retrofit requires the base URL to end in "/", and the relative paths below resolve under it.
     * A path starting with "/" would resolve from the host root instead and drop the base path.
     * The Java system property "accpos.server" points it at another server, such as the backend
     * stand-in on this machine.
     */
    private static final String URL_ROOT = System.getProperty("accpos.server", "https://www.pos-backend.example/");

    //urls
    static final String URL_REGISTER = "android/accpos_app/registration.php";
    /**
     * Every endpoint path shares the android/accpos_app/ prefix, so moving the scripts on the
     * server means editing each path here.
     */
    static final String URL_LOGIN = "android/accpos_app/login.php";
    static final String URL_ADD_EDIT_CUSTOMER = "android/accpos_app/add_edit_customer.php";
    static final String URL_DELETE_CUSTOMER = "android/accpos_app/delete_customer.php";
    static final String URL_DELETE_TAX = "android/accpos_app/delete_tax.php";
    static final String URL_INSERT_INVOICE = "android/accpos_app/insert_invoice.php";
    static final String URL_ADD_EDIT_TAX = "android/accpos_app/add_edit_tax.php";
    static final String URL_ADD_EDIT_PRODUCT = "android/accpos_app/add_edit_product.php";
    static final String URL_DELETE_PRODUCT = "android/accpos_app/delete_product.php";
    static final String URL_SYNC_INSERT = "android/accpos_app/sync_insert.php";
    static final String URL_SYNC_UPDATE = "android/accpos_app/sync_update.php";
    static final String URL_SYNC_RESTORE = "android/accpos_app/sync_restore.php";


    //params
    static final String KEY_USER_CODE = "user_code";
    static final String KEY_PASSWORD = "password";
    static final String KEY_FIRST_NAME = "first_name";
    static final String KEY_LAST_NAME = "last_name";
    static final String KEY_DISPLAY_NAME = "display_name";
    /**
     * KEY_EMAIL is shared by registration and the customer form, so both send email_id.
     */
    static final String KEY_EMAIL = "email_id";

    /**
     * KEY_TYPE is shared by the AddEditCustomer, AddEditTax and AddEditProduct forms.
     */
    static final String KEY_TYPE = "type";
    static final String KEY_CUST_ID = "cust_id";
    static final String KEY_CUSTOMER_NAME = "cust_name";
    static final String KEY_MOBILE = "mobile";
    static final String KEY_TEL_NO = "tel_phone";
    static final String KEY_ADDRESS = "address";
    static final String KEY_CITY = "city";
    static final String KEY_STATE = "state";
    static final String KEY_COUNTRY = "country";
    static final String KEY_PIN_CODE = "pincode";
    static final String KEY_CONTACT_PERSON = "contact_person";
    /**
     * KEY_DESCRIPTION is also the description field of the tax form.
     */
    static final String KEY_DESCRIPTION = "description";

    /**
     * Tax field names are camelCase, while the item and invoice names below start with a capital.
     * Every name is sent exactly as written, so its casing must be kept.
     */
    static final String KEY_TAX_CODE = "taxCode";
    static final String KEY_HSN_SAC = "hsnSac";
    static final String KEY_TAX_TYPE = "taxType";
    static final String KEY_TAX_RATE = "taxRate";
    static final String KEY_CESS_RATE = "cessRate";
    static final String KEY_REVERSE_CHARGE = "reverseCharge";

    /**
     * KEY_ITEM_CODE is also the field the product delete form sends.
     */
    static final String KEY_ITEM_CODE = "ItemCode";
    static final String KEY_ITEM_NAME = "ItemName";
    static final String KEY_UNIT = "Unit";
    static final String KEY_SELL_PRICE = "SellingPrice";
    static final String KEY_TAX_STRU_CODE = "taxstrucode";
    static final String KEY_BARCODE_ID = "BarCodeId";
    static final String KEY_DISC_PERC = "DiscPerc";


    /**
     * Invoice header fields carry one value each per request.
     */
    static final String KEY_INV_NO = "InvNo";
    static final String KEY_INV_DATE = "InvDate";
    static final String KEY_PARTY_CODE = "PartyCode";
    static final String KEY_TOTAL = "Total";
    static final String KEY_SGST = "SGST";
    static final String KEY_CGST = "CGST";
    static final String KEY_IGST = "IGST";
    static final String KEY_GRAND_TOTAL = "GrandTotal";
    static final String KEY_TOTAL_DISC = "TotalDiscount";
    static final String KEY_CASH_CREDIT_TYPE = "CashCreditType";
    static final String KEY_PAY_TYPE = "PayType";
    static final String KEY_AMOUNT = "Amount";
    static final String KEY_CHANGE_AMOUNT = "ChangeAmount";

    /**
     * A name ending in [] belongs to an ArrayList parameter, and Retrofit sends one field under
     * this name for each list element. KEY_I_ITEM_CODE and KEY_I_UNIT differ from KEY_ITEM_CODE
     * and KEY_UNIT only by that suffix.
     */
    static final String KEY_I_ITEM_CODE = "ItemCode[]";
    static final String KEY_I_ITEM_NAME = "ItemName[]";
    static final String KEY_RATE = "Rate[]";
    static final String KEY_QTY = "Qty[]";
    static final String KEY_I_UNIT = "Unit[]";
    static final String KEY_IAMOUNT = "IAmount[]";
    static final String KEY_DISC_AMNT = "DiscAmt[]";
    static final String KEY_TAX_AMNT = "TaxAmt[]";
    static final String KEY_TAXABLE_AMNT = "taxableamt[]";
    static final String KEY_ITAX_RATE = "taxrate[]";
    static final String KEY_SGST_TAX = "sgsttax[]";
    static final String KEY_CGST_TAX = "cgsttax[]";
    static final String KEY_IGST_TAX = "igsttax[]";

    //sync
    static final String KEY_TBL_CUSTOMER = "tblcustomer";
    static final String KEY_TBL_TAX_STRU = "tbltaxstru";
    /**
     * tblitemMaster has a capital M, unlike its parameter names, and both sync forms send it under
     * this spelling.
     */
    static final String KEY_TBL_ITEM_MASTER = "tblitemMaster";
    static final String KEY_TBL_INVOICE = "tblinvoice";
    static final String KEY_TBL_INVOICE_DETAILS = "tblinvoicedetails";




    /**
     * Builds a new Retrofit on each call, with Gson turning JSON replies into declared types such
     * as Message. baseUrl throws IllegalArgumentException when URL_ROOT cannot be parsed or its
     * path does not end in "/". A bad accpos.server value therefore fails here, not when a request
     * is made.
     */
    static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(URL_ROOT)
                .build();
    }
}
