/*
 * Stores the app's point-of-sale data in one local SQLite database with seven tables: item master,
 * customers, invoice headers, invoice lines, suspended (held) order lines, tax structures and a
 * unit list. The DDL strings are built from the public column-name constants and run by onCreate,
 * and onUpgrade drops and rebuilds all of them whenever the version rises. Methods that return a
 * Cursor leave it open for the caller to read and close, while methods that return a plain value
 * read and close their own cursor. Rows of the customer, item, tax and both invoice tables carry a
 * Sync text of 'no', 'update' or 'yes': the is*Sync checks count pending rows, the get*Sync
 * methods turn them into JSON with Gson, and the update*Sync methods set a new status by key.
 * Invoice headers and their lines are joined only by matching InvNo values, with no foreign key.
 */
package com.zenrabex.accpos.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLiteOpenHelper opens the file lazily: the first getReadableDatabase or getWritableDatabase
 * call creates it and runs onCreate, or runs onUpgrade when the stored version is below
 * DATABASE_VERSION.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file in the app's database directory; changing it makes the helper
     * start a new, empty database and leaves the old file where it is.
     */
    private static String DATABASE_NAME = "accpos.db";
    /**
     * Table names are spliced straight into the SQL text, so they must stay valid SQLite
     * identifiers with no spaces or quotes.
     */
    private static String TBL_ITEM_MASTER = "tblItemMaster";
    private static String TBL_CUSTOMER = "tblCustomer";
    private static String TBL_INV = "tblInv";
    private static String TBL_INV_DETAILS = "tblInvDetails";
    private static String TBL_SUSPEND = "tblsuspend";
    private static String TBL_TAXSTRU = "tbltaxstru";
    private static String TBL_LIST_UNIT = "tbllistunit";

    /**
     * Raising this number makes onUpgrade drop and recreate every table, which discards all stored
     * items, customers, invoices, held orders and taxes on the device; only the seeded unit names
     * come back.
     */
    private static int DATABASE_VERSION = 3;

    /**
     * Column names shared by the DDL below, the queries and the ContentValues keys; they are
     * public so callers can look up cursor columns by name. Editing a value changes the schema
     * only for databases created afterwards, so an existing file keeps the old column name unless
     * the version is raised as well.
     */
    public static String ITEM_ID = "ItemId";
    public static String ITEM_CODE = "ItemCode";
    public static String ITEM_NAME = "ItemName";
    public static String UNIT = "Unit";
    public static String SUPP_ID = "SuppId";
    public static String CATEGORY_CODE = "CategoryCode";
    public static String SUB_CATEGORY_CODE = "SubCategoryCode";
    public static String COST_PRICE = "CostPrice";
    public static String COVER_PRICE = "CoverPrice";
    public static String SELLING_PRICE = "SellingPrice";
    /**
     * STATUS holds the column name "KeyValue" and is used for a column of the item master, invoice
     * header and suspend tables; no method in this class writes that column.
     */
    public static String STATUS = "KeyValue";
    public static String MIN_LEVEL = "MinLevel";
    public static String MAX_LEVEL = "MaxLevel";
    public static String RE_ORDER_LEVEL = "ReOrderLevel";
    public static String RE_ORDER_QTY = "ReOrderQty";
    public static String SELLING_PRICE_MODE = "SellingPriceMode";
    public static String MARK_UP_PRICE = "MarkUpPrice";
    public static String FIXED_PRICE = "FixedPrice";
    public static String LIFO_COST = "LIFOCost";
    public static String FIFO_COST = "FIFOCost";
    public static String CURRENT_COST = "CurrentCost";
    public static String LAST_COST = "LastCost";
    public static String AVG_COST = "AvgCost";
    public static String DATE_STOCK_TAKEN = "DateStockTake";
    public static String IMAGE_PATH = "ImagePath";
    public static String REMARKS = "Remarks";
    public static String UPLOAD_FLAG = "Uploadflag";
    public static String UPLOAD_DATE = "UploadDate";
    public static String CREATED_BY = "CreatedBy";
    public static String CREATED_DATE = "createdDate";
    public static String MODIFY_BY = "ModifiedBy";
    public static String MODIFIED_DATE = "ModifiedDate";
    public static String IS_RENTED = "IsRented";
    public static String IS_BOM = "isBom";
    public static String STK_UPDQTY_FACTOR = "stkupdqtyfactor";
    public static String PURCHASE_UNIT = "PurchaseUnit";
    public static String IS_SUB_COMP = "IsSubComp";
    public static String TAX_STRU_CODE = "taxstrucode";

    public static String BAR_CODE_ID = "BarCodeId";
    public static String DISC_PERC = "DiscPerc";

    /**
     * Customer columns; custId is the autoincrement key that updates, deletes, detail lookups and
     * sync status changes match on.
     */
    public static String CUST_ID = "custId";
    public static String CUST_NAME = "CustName";
    public static String ADDRESS = "Address";
    public static String CITY = "City";
    public static String STATE = "State";
    public static String COUNTRY = "Country";
    public static String POSTAL_CODE = "PostalCode";
    public static String CONTACT_PERSON = "ContactPerson";
    public static String TEL_NOS = "TelNos";
    public static String MOB_NOS = "MobNos";
    public static String EMAIL_ADDRESS = "eMailAddress";
    public static String DESCRIPTION = "Description";

    /**
     * Invoice header columns. AMOUNT is shared: on the header it holds the amount paid, on invoice
     * and suspend lines it holds the line amount.
     */
    public static String BRANCH_ID = "BranchId";
    public static String INV_TYP = "InvType";
    public static String INV_NO = "InvNo";
    public static String INV_DATE = "InvDate";
    public static String PARTY_CODE = "PartyCode";
    public static String TOTAL = "Total";
    public static String SGST = "SGST";
    public static String CGST= "CGST";
    public static String IGST = "IGST";
    public static String GRANT_TOTAL = "GrandTotal";
    public static String TOTAL_DISCOUNT = "TotalDiscount";
    public static String SALES_MAN_CODE = "SalesManCode";
    public static String PAY_TYPE = "PayType";
    public static String CASH_CREDIT_TYPE = "CashCreditType";
    public static String AMOUNT = "Amount";
    public static String CHANGE_AMOUNT = "ChangeAmount";
    public static String CREDIT_CARD_COMMISION = "CreditCardCommission";
    public static String CREATED_DATE_TIME = "CreatedDateTime";
    public static String AMENDED_BY = "AmendedBy";
    public static String AMENDED_DATE_TIME = "AmendedDateTime";
    public static String REMARK = "Remark";

    /**
     * Invoice line columns; Sno is the autoincrement key of tblInvDetails.
     */
    public static String S_NO = "Sno";
    public static String MRP = "MRP";
    public static String RATE = "Rate";
    public static String QTY = "Qty";
    public static String DISC_AMT = "DiscAmt";
    public static String TAX_AMT = "TaxAmt";

    /**
     * Suspended order columns: every line of one held order shares the same orderno, and HoldID
     * keys each line.
     */
    public static String ORDER_NO = "orderno";
    public static String HOLD_ID = "HoldID";
    public static String USER_ID = "Userid";
    public static String SUSPEND_DATE_TIME = "SuspendDateTime";

    /**
     * Tax structure columns. Items and suspended lines store a taxstrucode value to refer to a row
     * here.
     */
    public static String HSN_SAC = "hsnsac";
    public static String HSN_SAC_DES = "hsnsacdesc";
    public static String TAX_RATE = "taxrate";
    public static String TAX_TYPE = "taxtype";
    public static String REVERSE_CHARGE = "reversecharge";
    public static String CESS_RATE = "cessrate";

    public static String UNIT_NAME = "unitname";


    /**
     * Per-line taxable amount and tax split, stored with each invoice line.
     */
    public static String TAXABLE_AMNT = "taxableamt";
    public static String SGST_TAX = "sgsttax";
    public static String CGST_TAX = "cgsttax";
    public static String IGST_TAX = "igsttax";
    public static String CESS_TAX = "cesstax";

    /**
     * The code tests this column against 'no' (the *InsertSync and invoice sync methods), 'update'
     * (the *UpdateSync methods) and 'yes' (isCustomerSync, isProductSync, isTaxSync); callers pass
     * the value in when they write a row.
     */
    public static String SYNC = "Sync";

    /**
     * ItemCode and ItemName are each UNIQUE with the default binary collation, so "Tea" and "tea"
     * can both exist, but a second row with an equal code or an equal name is rejected. DiscPerc
     * defaults to 0 only when an insert leaves it out.
     */
    private static String CREATE_TBL_ITEM_MASTER = ("CREATE TABLE " + TBL_ITEM_MASTER + " ("
            + ITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ITEM_CODE + " VARCHAR UNIQUE, "
            + ITEM_NAME + " VARCHAR UNIQUE,"
            + UNIT + " VARCHAR,"
            + SUPP_ID + " INTEGER"
            + "," + CATEGORY_CODE + " INTEGER"
            + "," + SUB_CATEGORY_CODE + " INTEGER"
            + "," + COST_PRICE + " FLOAT, "
            + COVER_PRICE + " FLOAT"
            + "," + SELLING_PRICE + " FLOAT"
            + "," + STATUS + " CHAR"
            + "," + MIN_LEVEL + " INTEGER"
            + "," + MAX_LEVEL + " INTEGER"
            + "," + RE_ORDER_LEVEL + " INTEGER"
            + "," + RE_ORDER_QTY + " INTEGER"
            + "," + SELLING_PRICE_MODE + " VARCHAR"
            + "," + MARK_UP_PRICE + " FLOAT, "
            + FIXED_PRICE + " FLOAT"
            + "," + LIFO_COST + " FLOAT"
            + "," + FIFO_COST + " FLOAT"
            + "," + CURRENT_COST + " FLOAT"
            + "," + LAST_COST + " FLOAT"
            + "," + AVG_COST + " FLOAT, "
            + DATE_STOCK_TAKEN + " DATE"
            + "," + IMAGE_PATH + " VARCHAR"
            + "," + REMARKS + " VARCHAR, "
            + UPLOAD_FLAG + " BIT, "
            + UPLOAD_DATE + " DATE"
            + "," + CREATED_BY + " VARCHAR"
            + "," + CREATED_DATE + " DATE, "
            + MODIFY_BY + " VARCHAR, "
            + MODIFIED_DATE + " DATE"
            + "," + IS_RENTED + " BIT"
            + "," + IS_BOM + " BIT"
            + "," + STK_UPDQTY_FACTOR + " FLOAT"
            + "," + PURCHASE_UNIT + " VARCHAR"
            + "," + IS_SUB_COMP + " BIT"
            + "," + TAX_STRU_CODE + " VARCHAR"
            + "," + BAR_CODE_ID + " VARCHAR"
            + "," + DISC_PERC + " FLOAT DEFAULT 0"
            + "," + SYNC + " VARCHAR"
            + ")");

    /**
     * custId comes from AUTOINCREMENT, so an id is never handed out again after its row is
     * deleted; customer names are not unique.
     */
    private static String CREATE_TBL_CUSTOMER = ("CREATE TABLE " + TBL_CUSTOMER + " ("
            + CUST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CUST_NAME + " VARCHAR,"
            + ADDRESS + " VARCHAR,"
            + CITY + " VARCHAR,"
            + STATE + " VARCHAR,"
            + COUNTRY + " VARCHAR,"
            + POSTAL_CODE + " VARCHAR,"
            + CONTACT_PERSON + " FLOAT,"
            + TEL_NOS + " VARCHAR,"
            + MOB_NOS + " VARCHAR,"
            + EMAIL_ADDRESS + " VARCHAR,"
            + DESCRIPTION + " VARCHAR"
            + "," + SYNC + " VARCHAR"
            + ")");

    /**
     * The header table has no primary key and no UNIQUE constraint, so two headers may share an
     * InvNo; lookups by InvNo alone return every such row, across branches too.
     */
    private static String CREATE_TBL_INVOICE = ("CREATE TABLE " + TBL_INV + "("
            + BRANCH_ID + " INTEGER"
            + "," + INV_TYP + " VARCHAR"
            + "," + INV_NO + " INTEGER"
            + "," + INV_DATE + " DATE"
            + "," + PARTY_CODE + " INTEGER"
            + "," + TOTAL + " FLOAT"
            + "," + SGST + " FLOAT"
            + "," + CGST + " FLOAT"
            + "," + IGST + " FLOAT"
            + "," + GRANT_TOTAL + " FLOAT"
            + "," + TOTAL_DISCOUNT + " FLOAT"
            + "," + SALES_MAN_CODE + " VARCHAR"
            + "," + STATUS + " CHAR"
            + "," + CASH_CREDIT_TYPE + " VARCHAR"
            + "," + PAY_TYPE + " VARCHAR"
            + "," + AMOUNT + " FLOAT"
            + "," + CHANGE_AMOUNT + " FLOAT"
            + "," + CREDIT_CARD_COMMISION + " FLOAT"
            + "," + CREATED_BY + " VARCHAR"
            + "," + CREATED_DATE_TIME + " DATE"
            + "," + AMENDED_BY + " VARCHAR"
            + "," + AMENDED_DATE_TIME + " DATE"
            + "," + REMARK + " VARCHAR"
            + ","+ SYNC + " VARCHAR"
            + ")");

    /**
     * Each line gets its own Sno. InvDate is copied onto every line, and getQtyCount and
     * getTop5products filter on it without joining the header.
     */
    private static String CREATE_TBL_INV_DETAILS = ("CREATE TABLE " + TBL_INV_DETAILS + " ("
            + INV_TYP+ " VARCHAR"
            + "," + INV_NO + " INTEGER"
            + "," + INV_DATE + " DATE"
            + "," + BRANCH_ID + " INTEGER"
            + "," + S_NO + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + "," + ITEM_CODE + " VARCHAR"
            + "," + ITEM_NAME + " VARCHAR"
            + "," + MRP + " FLOAT"
            + "," + RATE + " FLOAT"
            + "," + QTY + " FLOAT"
            + "," + UNIT + " VARCHAR"
            + "," + AMOUNT + " FLOAT"
            + "," + DISC_AMT + " FLOAT"
            + "," + TAX_AMT + " FLOAT"
            + "," + TAXABLE_AMNT + " FLOAT"
            + "," + TAX_RATE + " FLOAT"
            + "," + SGST_TAX + " FLOAT"
            + "," + CGST_TAX + " FLOAT"
            + "," + IGST_TAX + " FLOAT"
            + "," + CESS_TAX + " FLOAT"
            + "," + SYNC + " VARCHAR"
            + ")");

    /**
     * One row per held item; HoldID keys the row and orderno groups the rows of one held order.
     */
    private static String CREATE_TBL_SUSPEND = ("CREATE TABLE " + TBL_SUSPEND + " ("
            + ORDER_NO + " INTEGER"
            + "," + HOLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + "," + ITEM_CODE + " VARCHAR"
            + "," + ITEM_NAME + " VARCHAR"
            + "," + SELLING_PRICE + " FLOAT"
            + "," + MRP  + " FLOAT"
            + "," + DISC_PERC + " FLOAT"
            + "," + QTY + " FLOAT"
            + "," + AMOUNT + " FLOAT"
            + "," + TAX_AMT + " FLOAT"
            + "," + TAX_STRU_CODE  + " VARCHAR"
            + "," + SUSPEND_DATE_TIME + " DATE"
            + "," + STATUS + " VARCHAR"
            + ")");

    /**
     * taxstrucode is the primary key, so inserting an existing code fails, and updates and deletes
     * match at most one row.
     */
    private static String CREATE_TBL_TAXSTRU = ("CREATE TABLE " + TBL_TAXSTRU + " ("
            + TAX_STRU_CODE + " VARCHAR PRIMARY KEY"
            + "," + HSN_SAC  + " VARCHAR"
            + "," + HSN_SAC_DES + " VARCHAR"
            + "," + TAX_RATE + " FLOAT"
            + "," + TAX_TYPE + " VARCHAR"
            + "," + REVERSE_CHARGE + " CHAR"
            + "," + CESS_RATE + " VARCHAR"
            + "," + SYNC + " VARCHAR"
            + ")");

    /**
     * The unit name is the only column and the primary key, so each name can appear once; onCreate
     * seeds it through insertUnitList.
     */
    private static String CREATE_TBL_UNIT_LIST = ("CREATE TABLE " + TBL_LIST_UNIT + " ("
            + UNIT_NAME + " VARCHAR PRIMARY KEY"
            + ")");

    /**
     * Each method that reads this field assigns it first, so no state passes between calls through
     * it.
     */
    private SQLiteDatabase db;

    private Context context;

    /**
     * Records only the name and version; no file is opened until the first get*Database call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created, inside the helper's open transaction. The
        // unit table must exist before insertUnitList seeds it, which is why the seeding call
        // comes last.
        db.execSQL(CREATE_TBL_ITEM_MASTER);
        db.execSQL(CREATE_TBL_CUSTOMER);
        db.execSQL(CREATE_TBL_INVOICE);
        db.execSQL(CREATE_TBL_INV_DETAILS);
        db.execSQL(CREATE_TBL_SUSPEND);
        db.execSQL(CREATE_TBL_TAXSTRU);
        db.execSQL(CREATE_TBL_UNIT_LIST);
        // Seeding uses the db passed in, because a getWritableDatabase call from inside onCreate
        // would re-enter the helper while it is still opening and throw.
        insertUnitList(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TBL_ITEM_MASTER);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_CUSTOMER);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_INV);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_INV_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_SUSPEND);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_TAXSTRU);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_LIST_UNIT);
        // Create tables again
        onCreate(db);
    }

    /**
     * Collects every item name, in no set order; an empty table gives an empty list. The cursor is
     * closed here and the database is left open.
     */
    public ArrayList<String> getItemName() {
        ArrayList<String> ITEM_NAME_LIST = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + ITEM_NAME + " FROM " + TBL_ITEM_MASTER, null);
        if (cr.moveToFirst()) {
            do {
                ITEM_NAME_LIST.add(cr.getString(cr.getColumnIndex(ITEM_NAME)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ITEM_NAME_LIST;
    }

    /**
     * Exact-name lookup that ignores ASCII case through COLLATE NOCASE, so "tea" finds "Tea".
     * Because the UNIQUE constraint on ItemName uses binary collation, "Tea" and "TEA" can both be
     * stored, and both rows then come back.
     */
    public Cursor getItemDetail(String itemName){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_ITEM_MASTER + " WHERE " + ITEM_NAME + "=?  COLLATE NOCASE;", new String[]{String.valueOf(itemName)});
    }

    /**
     * Every customer row with all columns, the same rows getCustomers returns.
     */
    public Cursor getMemberName() {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_CUSTOMER, null);
    }

    /**
     * Every tax structure row; the same query as getTaxs.
     */
    public Cursor getTaxList() {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_TAXSTRU, null);
    }

    /**
     * Every unit name: the seeded set plus any added through insertUnit.
     */
    public Cursor getUnitList() {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_LIST_UNIT, null);
    }

    /**
     * Counts one branch's invoice headers by fetching all matching rows and taking the cursor's
     * row count. The branch number is written into the SQL as a quoted literal such as '2'. It
     * still matches the INTEGER BranchId because SQLite turns the text into a number for the
     * comparison.
     */
    public int getOrderCount(int batch_no) {
        String countQuery = "SELECT  * FROM " + TBL_INV +" WHERE " + BRANCH_ID +"='"+ batch_no+"'";
        Cursor cursor = getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Returns a one-row cursor holding MAX(InvNo) for the branch at column 0; when the branch has
     * no invoices that value is NULL rather than 0.
     */
    public Cursor getOrderno(int batch_no) {
        db = getReadableDatabase();
        return db.rawQuery("SELECT MAX(" + INV_NO + ") FROM " + TBL_INV + " WHERE "+BRANCH_ID+"='"+batch_no+"' ", null);
    }

    /**
     * Case-sensitive exact match on CustName; names are not unique, so the cursor can hold several
     * customers.
     */
    public Cursor serchByName(String name) {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_CUSTOMER + " WHERE " +CUST_NAME+"=? ", new String[]{String.valueOf(name)});
    }

    /**
     * Writes one invoice header. The totals arrive as strings and go into FLOAT columns, where
     * SQLite stores numeric text such as "118.00" as the real 118.0. Always returns true; the row
     * id from insert is dropped.
     */
    public boolean insertInv(int branchid,int invno, String invdate, String cstmrcode, String total, String sgst, String cgst,
                             String igst, String grandtotl,double totldiscnt, String cashCreditType, String paytyp,double paidamnt,double change,String sync) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(BRANCH_ID,branchid);
        values.put(INV_NO,invno);
        values.put(INV_DATE, invdate);
        values.put(PARTY_CODE, cstmrcode);
        values.put(TOTAL, total);
        values.put(SGST, sgst);
        values.put(CGST, cgst);
        values.put(IGST, igst);
        values.put(GRANT_TOTAL, grandtotl);
        values.put(TOTAL_DISCOUNT, totldiscnt);
        values.put(CASH_CREDIT_TYPE,cashCreditType);
        values.put(PAY_TYPE,paytyp);
        values.put(AMOUNT, paidamnt);
        values.put(CHANGE_AMOUNT,change);
        values.put(SYNC, sync);

        // The lines of the sale are written separately by insertInvoiceDetails with the same
        // invoice number and branch.
        db.insert(TBL_INV, null, values);

        db.close();
        return true;
    }

    /**
     * Writes one tblInvDetails row for each index i, taking the i-th entry of every list. Every
     * list must hold at least as many entries as list_itemName, or get(i) throws
     * IndexOutOfBoundsException. Each row gets the same invoice number, branch, date and sync
     * status, plus its own Sno. An empty list_itemName writes nothing.
     */
    public void insertInvoiceDetails(int order_no,int batch,String invdate, ArrayList<String> list_itemCode, ArrayList<String> list_itemName, ArrayList<String> list_price,
                             ArrayList<String> list_qty,ArrayList<String> list_unit,ArrayList<String> list_amount,ArrayList<String> list_discount, ArrayList<String> list_tax_amount,
                             ArrayList<String> list_taxbl_amnt, ArrayList<String> list_tax_rate,ArrayList<String> list_sgst_tax, ArrayList<String> list_cgst_tax,
                             ArrayList<String> list_igst_tax,String sync) {
        db = this.getWritableDatabase();

        // The loop bound comes from list_itemName alone; with 3 names the rows for i = 0, 1 and 2
        // are inserted, each as its own autocommitted write.
        for (int i = 0; i < list_itemName.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(INV_NO, order_no);
            values.put(BRANCH_ID,batch);
            values.put(INV_DATE,invdate);
            values.put(ITEM_CODE, list_itemCode.get(i));
            values.put(ITEM_NAME, list_itemName.get(i));
            values.put(RATE, list_price.get(i));
            values.put(QTY, list_qty.get(i));
            values.put(UNIT, list_unit.get(i));
            values.put(AMOUNT, list_amount.get(i));
            values.put(DISC_AMT, list_discount.get(i));
            values.put(TAX_AMT, list_tax_amount.get(i));
            values.put(TAXABLE_AMNT, list_taxbl_amnt.get(i));
            values.put(TAX_RATE, list_tax_rate.get(i));
            values.put(SGST_TAX, list_sgst_tax.get(i));
            values.put(CGST_TAX, list_cgst_tax.get(i));
            values.put(IGST_TAX, list_igst_tax.get(i));
            values.put(SYNC, sync);
            db.insert(TBL_INV_DETAILS, null, values);
        }
        db.close();
    }

    /**
     * The single-row form of insertInvoiceDetails: the same columns, one row, with Sno again
     * assigned by SQLite.
     */
    public void insertInvoiceDetailsRestore(int order_no,int batch,String invDate,String list_itemCode, String list_itemName, String list_price,
                                     String list_qty,String list_unit,String list_amount,String list_discount, String list_tax_amount,
                                     String list_taxbl_amnt, String list_tax_rate,String list_sgst_tax, String list_cgst_tax,
                                     String list_igst_tax,String sync) {
        db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(INV_NO, order_no);
            values.put(BRANCH_ID,batch);
            values.put(INV_DATE,invDate);
            values.put(ITEM_CODE, list_itemCode);
            values.put(ITEM_NAME, list_itemName);
            values.put(RATE, list_price);
            values.put(QTY, list_qty);
            values.put(UNIT, list_unit);
            values.put(AMOUNT, list_amount);
            values.put(DISC_AMT, list_discount);
            values.put(TAX_AMT, list_tax_amount);
            values.put(TAXABLE_AMNT, list_taxbl_amnt);
            values.put(TAX_RATE, list_tax_rate);
            values.put(SGST_TAX, list_sgst_tax);
            values.put(CGST_TAX, list_cgst_tax);
            values.put(IGST_TAX, list_igst_tax);
            values.put(SYNC, sync);
            db.insert(TBL_INV_DETAILS, null, values);

        db.close();
    }

    /**
     * Inserts a customer with the given custId. The id arrives as text, and integer affinity
     * stores "7" as id 7. An id already in the table, or text that is not an integer, breaks the
     * primary key, so insert returns -1 and no row is written.
     */
    public void insertCustomerRestore(String id,String customerName,String mobile,String email,String telphone,String address,
                                      String city,String state,String country,String pincode,String contactPerson,String description,String sync){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CUST_ID, id);
        values.put(CUST_NAME, customerName);
        values.put(MOB_NOS, mobile);
        values.put(EMAIL_ADDRESS, email);
        values.put(TEL_NOS, telphone);
        values.put(ADDRESS, address);
        values.put(CITY, city);
        values.put(STATE, state);
        values.put(COUNTRY, country);
        values.put(POSTAL_CODE, pincode);
        values.put(CONTACT_PERSON, contactPerson);
        values.put(DESCRIPTION, description);
        values.put(SYNC,sync);
        db.insert(TBL_CUSTOMER, null, values);

        db.close();
    }

    /**
     * Always returns true, whether or not the row was stored.
     */
    public boolean insertCustomer(String customerName,String mobile,String email,String telphone,String address,
                                  String city,String state,String country,String pincode,String contactPerson,String description,String sync){
        // A null custId lets SQLite give the row the next id.
        insertCustomerRestore(null, customerName, mobile, email, telphone, address, city, state, country, pincode,
                contactPerson, description, sync);
        return true;
    }

    /**
     * Rewrites every column except custId for the row with that id, so null arguments blank out
     * the stored values; an id with no row changes nothing. Always returns true.
     */
    public boolean updateCustomer(String id,String customerName,String mobile,String email,String telphone,String address,
                                  String city,String state,String country,String pincode,String contactPerson,String description,String sync){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CUST_NAME, customerName);
        values.put(MOB_NOS, mobile);
        values.put(EMAIL_ADDRESS, email);
        values.put(TEL_NOS, telphone);
        values.put(ADDRESS, address);
        values.put(CITY, city);
        values.put(STATE, state);
        values.put(COUNTRY, country);
        values.put(POSTAL_CODE, pincode);
        values.put(CONTACT_PERSON, contactPerson);
        values.put(DESCRIPTION, description);
        values.put(SYNC,sync);
        db.update(TBL_CUSTOMER, values, CUST_ID+" = ?", new String[]{ id });

        db.close();
        return true;
    }

    /**
     * Sets only code, name, selling price, unit, tax code, discount, barcode and sync; the other
     * item columns stay NULL. A code or name already present violates UNIQUE, and insert then
     * returns -1 with nothing written, while the method returns true either way. isExistItemCode
     * and isExistItemName let a caller test for this first.
     */
    public boolean insertProduct(String itemcode,String itemName,String rate,String unit,String taxcode,String discount,String barcode,String sync){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_CODE,itemcode);
        values.put(ITEM_NAME, itemName);
        values.put(SELLING_PRICE, rate);
        values.put(UNIT, unit);
        values.put(TAX_STRU_CODE, taxcode);
        // DiscPerc is always put, so the column default of 0 never applies here; a null discount
        // is stored as NULL.
        values.put(DISC_PERC, discount);
        values.put(BAR_CODE_ID,barcode);
        values.put(SYNC,sync);

        db.insert(TBL_ITEM_MASTER, null, values);

        db.close();
        return true;
    }

    /**
     * The update is keyed on ItemCode, so the code itself cannot be changed here, and every other
     * written column is replaced. A new name equal to another item's name violates the UNIQUE
     * constraint on ItemName. The return value is always true.
     */
    public boolean updateProduct(String itemcode,String itemName,String rate,String unit,String taxcode,String discount,String barcode,String sync){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_NAME, itemName);
        values.put(SELLING_PRICE, rate);
        values.put(UNIT, unit);
        values.put(TAX_STRU_CODE, taxcode);
        values.put(DISC_PERC, discount);
        values.put(BAR_CODE_ID,barcode);
        values.put(SYNC,sync);

        db.update(TBL_ITEM_MASTER, values, ITEM_CODE+" = ?", new String[]{ itemcode });

        db.close();
        return true;
    }

    /**
     * Unlike the other inserts this uses insertOrThrow, so a duplicate taxstrucode raises
     * SQLiteConstraintException, a subclass of SQLiteException. That exception is caught and
     * turned into false, and the database is closed on both paths. Inserting code "T1" twice gives
     * true and then false.
     */
    public boolean insertTax(String taxCode,String hsnSac,String description,String taxType,String taxRate,String cessRate,String reverseCharge,String sync){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TAX_STRU_CODE, taxCode);
        values.put(HSN_SAC, hsnSac);
        values.put(HSN_SAC_DES, description);
        values.put(TAX_TYPE, taxType);
        values.put(TAX_RATE,taxRate);
        values.put(CESS_RATE,cessRate);
        values.put(REVERSE_CHARGE,reverseCharge);
        values.put(SYNC,sync);
        try {
            db.insertOrThrow(TBL_TAXSTRU, null, values);
            db.close();
            return true;
        }catch (SQLiteException ex){
            db.close();
            return false;
        }

    }

    /**
     * Adds one unit name. A name already present is rejected by the primary key, insert returns
     * -1, and the method still returns true.
     */
    public boolean insertUnit(String unitName){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UNIT_NAME, unitName);

        db.insert(TBL_LIST_UNIT, null, values);

        db.close();
        return true;
    }

    /**
     * True when at least one item has exactly this code; the match is case-sensitive. Closes both
     * the cursor and the database.
     */
    public boolean isExistItemCode(String itemCode){
        boolean check = false;
        db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM " + TBL_ITEM_MASTER + " WHERE " + ITEM_CODE + " = ?", new String[]{String.valueOf(itemCode)});
        if(cur.getCount() > 0){
            check = true;
        }
        cur.close();
        db.close();
        return check;
    }

    /**
     * Case-sensitive, matching the binary UNIQUE constraint on ItemName but not getItemDetail:
     * with "Tea" stored this returns false for "tea", while getItemDetail("tea") finds the row.
     */
    public boolean isExistItemName(String itemName){
        boolean check = false;
        db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM " + TBL_ITEM_MASTER + " WHERE " + ITEM_NAME + " = ?", new String[]{String.valueOf(itemName)});
        if(cur.getCount() > 0){
            check = true;
        }
        cur.close();
        db.close();
        return check;
    }

    /**
     * Keyed on taxstrucode, so the code itself never changes and every other column is replaced
     * with the arguments. A missing code updates nothing and the method still returns true.
     */
    public boolean updateTax(String taxCode,String hsnSac,String description,String taxType,String taxRate,String cessRate,String reverseCharge,String sync){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
         values.put(HSN_SAC, hsnSac);
        values.put(HSN_SAC_DES, description);
        values.put(TAX_TYPE, taxType);
        values.put(TAX_RATE,taxRate);
        values.put(CESS_RATE,cessRate);
        values.put(REVERSE_CHARGE,reverseCharge);
        values.put(SYNC,sync);

        db.update(TBL_TAXSTRU, values, TAX_STRU_CODE+" = ?", new String[]{ taxCode });

        db.close();
        return true;
    }


    /**
     * All header rows whose InvNo equals order_no, which is written in as a quoted literal;
     * integer affinity makes '12' match 12. Rows from every branch with that number are included.
     */
    public Cursor getPos(int order_no) {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_INV + " WHERE " + INV_NO + "='" + order_no + "'", null);
    }

    /**
     * All invoice lines with that number, across branches, matched the same way as in getPos.
     */
    public Cursor getPosDetails(int ordr_no) {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_INV_DETAILS + " WHERE " + INV_NO + "='" + ordr_no + "'", null);
    }

    /**
     * Item name for a barcode, or "" when no item carries it. If several items share the barcode,
     * the first row the query yields wins. Overloads the list-returning getItemName().
     */
    public String getItemName(String barcode){
        String itemName = "";
        db = getReadableDatabase();
        Cursor result = db.rawQuery("SELECT " + ITEM_NAME + " FROM " + TBL_ITEM_MASTER + " WHERE " + BAR_CODE_ID + "=? ", new String[]{String.valueOf(barcode)});
        if (result.moveToFirst()) {
           itemName =  result.getString(0);
        }
        result.close();
        return itemName;
    }

    /**
     * Customer name for an id, or "" when none matches; the text "5" matches custId 5 through
     * integer affinity.
     */
    public String getCustomerName(String custCode){
        String customerName = "";
        db = getReadableDatabase();
        Cursor result = db.rawQuery("SELECT " + CUST_NAME + " FROM " + TBL_CUSTOMER + " WHERE " + CUST_ID + "=? ", new String[]{String.valueOf(custCode)});
        if (result.moveToFirst()) {
            customerName =  result.getString(0);
        }
        result.close();
        return customerName;
    }

    /**
     * True when any header row, in any branch, has this InvNo.
     */
    public boolean isValidInvoice(String invNo){
        db = getReadableDatabase();
        boolean  check = false;
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TBL_INV + " WHERE  " + INV_NO + "=?", new String[]{String.valueOf(invNo)});
        if (mCursor.moveToFirst()) {
            check = true;
        } else {
            check = false;
        }
        mCursor.close();
        return check;
    }

    /**
     * Counts rows of tblsuspend, and each row is an item line, not a held order: two held orders
     * of 3 and 2 items give 5.
     */
    public int getSuspendOrderCount() {
        String countQuery = "SELECT  * FROM " + TBL_SUSPEND;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * One-row cursor with the highest orderno in tblsuspend at column 0; the value is NULL when
     * the table is empty.
     */
    public Cursor getSuspendOrderno() {
        db = getReadableDatabase();
        return db.rawQuery("SELECT MAX(" + ORDER_NO + ") FROM " + TBL_SUSPEND, null);
    }

    /**
     * Writes every line of one held order under the same orderno and timestamp, one row for each
     * index i of ItemCode; each other list needs at least ItemCode.size() entries. MRP and
     * KeyValue stay NULL. Always returns true.
     */
    public boolean insertSuspend(int orderno,ArrayList<String> ItemCode, ArrayList<String> ItemName, ArrayList<String> SellPrice,
                                 ArrayList<String> DiscPerc, ArrayList<String> Qty, ArrayList<String> Amount, ArrayList<String> list_gst,
                                 ArrayList<String> list_taxCode, String SuspendDateTime) {
        db = this.getWritableDatabase();

        for (int i = 0; i < ItemCode.size(); i++) {

            ContentValues values = new ContentValues();
            values.put(ORDER_NO,orderno);
            values.put(ITEM_CODE, ItemCode.get(i));
            values.put(ITEM_NAME, ItemName.get(i));
            values.put(SELLING_PRICE, SellPrice.get(i));
            values.put(DISC_PERC, DiscPerc.get(i));
            values.put(QTY, Qty.get(i));
            values.put(AMOUNT, Amount.get(i));
            values.put(TAX_AMT,list_gst.get(i));
            values.put(TAX_STRU_CODE, list_taxCode.get(i));
            values.put(SUSPEND_DATE_TIME, SuspendDateTime);
            db.insert(TBL_SUSPEND, null, values);
        }
        db.close();
        return true;
    }

    /**
     * One row per held order: orderno, SuspendDateTime, and COUNT(orderno) as its number of lines.
     * The date column is not grouped. When an order was written by a single insertSuspend call,
     * all its lines share one timestamp, so SQLite's pick from the group is that value. An order 4
     * held with 3 items gives (4, its time, 3).
     */
    public Cursor getSuspendDetails() {
        db = getReadableDatabase();
        return db.rawQuery("SELECT DISTINCT " + ORDER_NO + "," + SUSPEND_DATE_TIME + ",COUNT(" + ORDER_NO + ") FROM " + TBL_SUSPEND + " GROUP BY " + ORDER_NO, null);
    }

    /**
     * All lines of one held order; deleteSuspend removes exactly this set of rows.
     */
    public Cursor getSuspendItems(String orderno) {
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_SUSPEND + " WHERE " + ORDER_NO + "=? ", new String[]{String.valueOf(orderno)});
    }

    public void deleteSuspend(String orderno) {
        db = this.getWritableDatabase();
        db.delete(TBL_SUSPEND, ORDER_NO + " = ?", new String[]{orderno});
        db.close();
    }

    /**
     * Every invoice header, from all branches.
     */
    public Cursor getTransaction(){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_INV, null);
    }

    /**
     * Lines for one invoice number; the same rows as getPosDetails, but with the number bound as a
     * parameter.
     */
    public Cursor  getInvoiceItemDetails(String invNo){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_INV_DETAILS + " WHERE " + INV_NO + "=? ", new String[]{String.valueOf(invNo)});
    }

    /**
     * Every customer row; the same query as getMemberName.
     */
    public Cursor getCustomers(){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_CUSTOMER, null);
    }

    /**
     * At most one row, since custId is the primary key.
     */
    public Cursor getCustomerDetail(String id){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_CUSTOMER  + " WHERE " + CUST_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Bound-parameter form of getPos; can return several headers that share the number.
     */
    public Cursor getInvoiceDetail(String id){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_INV  + " WHERE " + INV_NO + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Every tax structure row; the same query as getTaxList.
     */
    public Cursor getTaxs(){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_TAXSTRU, null);
    }

    /**
     * Every item row with all columns.
     */
    public Cursor getProducts(){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_ITEM_MASTER, null);
    }

    /**
     * At most one row, since taxstrucode is the primary key.
     */
    public Cursor getTaxDetail(String id){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_TAXSTRU  + " WHERE " + TAX_STRU_CODE + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * At most one row, since ItemCode is UNIQUE.
     */
    public Cursor getProductDetail(String id){
        db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_ITEM_MASTER  + " WHERE " + ITEM_CODE + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Highest custId still present. AUTOINCREMENT does not reuse ids, so this can lag behind the
     * next id: with ids 1 to 9 and 9 deleted, this gives 8 while the next insert gets 10.
     */
    public int getCustomerTblLastId(){
        int qty = 0;
        db = getReadableDatabase();
         Cursor cursor = db.rawQuery("SELECT MAX("+CUST_ID+") FROM " + TBL_CUSTOMER, null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty;
    }

    /**
     * Number of headers whose InvDate lies between from and to, both ends included. The values are
     * compared as stored, which for text dates is a string comparison, so from and to must use the
     * same format as InvDate. The count comes back as text, for example "7".
     */
    public String getInvoiceCount(String from,String to){
        String qty = "0";
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TBL_INV + " WHERE " + INV_DATE + " BETWEEN ? AND ?", new String[]{String.valueOf(from), String.valueOf(to)});
        if(cursor.moveToFirst())
            qty = cursor.getString(0);
        cursor.close();
        db.close();
        return qty;
    }

    /**
     * Count of all item rows, as text.
     */
    public String getItemsCount(){
        String qty = "0";
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TBL_ITEM_MASTER, null);
        if(cursor.moveToFirst())
            qty = cursor.getString(0);
        cursor.close();
        db.close();
        return qty;
    }

    /**
     * Count of all customer rows, as text.
     */
    public String getCustomersCount(){
        String qty = "0";
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TBL_CUSTOMER, null);
        if(cursor.moveToFirst())
            qty = cursor.getString(0);
        cursor.close();
        db.close();
        return qty;
    }

    /**
     * Sum of Qty over the invoice lines in the date range, as text. SUM over no matching lines is
     * NULL, so the result can be null rather than "0".
     */
    public String getQtyCount(String from,String to){
        String qty = "0";
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SUM(" + QTY + ") FROM " + TBL_INV_DETAILS + " WHERE " + INV_DATE + " BETWEEN ? AND ?", new String[]{String.valueOf(from), String.valueOf(to)});
        if(cursor.moveToFirst())
            qty = cursor.getString(0);
        cursor.close();
        db.close();
        return qty;
    }

    /**
     * Sums GrandTotal over the headers in the range, compared the same way as in getInvoiceCount.
     */
    public String getAmountCount(String from,String to){
        double qty = 0.00;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SUM(" + GRANT_TOTAL + ") FROM " + TBL_INV + " WHERE " + INV_DATE + " BETWEEN ? AND ?", new String[]{String.valueOf(from), String.valueOf(to)});
        if(cursor.moveToFirst())
            qty = cursor.getDouble(0);
        cursor.close();
        db.close();

        // "#.00" always prints two decimals, uses no grouping and forces no integer digit: 1234.5
        // gives "1234.50", 0.5 gives ".50", and a zero total gives ".00". The default locale
        // decides the decimal separator.
        return new DecimalFormat("#.00").format(qty);
    }

    /**
     * True only when the customer exists and its Sync is exactly 'yes'; 'no', 'update' or an
     * unknown id all give false.
     */
    public boolean isCustomerSync(String id){
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + SYNC + " FROM " + TBL_CUSTOMER  + " WHERE " + CUST_ID + "=? AND " + SYNC + " = 'yes'", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            check = true;
        }
        cursor.close();
        db.close();
        return check;
    }

    /**
     * The same test as isCustomerSync, applied to the item with that ItemCode.
     */
    public boolean isProductSync(String id){
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + SYNC + " FROM " + TBL_ITEM_MASTER  + " WHERE " + ITEM_CODE + "=? AND " + SYNC + " = 'yes'", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            check = true;
        }
        cursor.close();
        db.close();
        return check;
    }

    /**
     * The same test as isCustomerSync, applied to the tax structure with that code.
     */
    public boolean isTaxSync(String id){
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + SYNC + " FROM " + TBL_TAXSTRU  + " WHERE " + TAX_STRU_CODE + "=? AND " + SYNC + " = 'yes'", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            check = true;
        }
        cursor.close();
        db.close();
        return check;
    }

    /**
     * Sets the Sync text of one customer and returns how many rows changed: 1 for an existing id,
     * 0 otherwise. The database is left open.
     */
    public Integer updateCustomerSync(String status, String id) {
        ContentValues cv = new ContentValues();
        cv.put(SYNC, status);
        db = this.getWritableDatabase();
        return db.update(TBL_CUSTOMER, cv,CUST_ID + "= ?",new String[]{id});
    }

    /**
     * Same as updateCustomerSync, keyed on ItemCode.
     */
    public Integer updateProductSync(String status, String id) {
        ContentValues cv = new ContentValues();
        cv.put(SYNC, status);
        db = this.getWritableDatabase();
        return db.update(TBL_ITEM_MASTER, cv,ITEM_CODE + "= ?",new String[]{id});
    }

    /**
     * Same as updateCustomerSync, keyed on taxstrucode.
     */
    public Integer updateTaxSync(String status, String id) {
        ContentValues cv = new ContentValues();
        cv.put(SYNC, status);
        db = this.getWritableDatabase();
        return db.update(TBL_TAXSTRU, cv,TAX_STRU_CODE + "= ?",new String[]{id});
    }

    /**
     * Writes the status to the header rows and to every line row with that InvNo, in two separate
     * updates. Only the line count is returned, so an invoice with 3 lines returns 3, and a header
     * with no lines returns 0 even though the header changed.
     */
    public Integer updateInvoiceSync(String status, String id) {
        ContentValues cv = new ContentValues();
        cv.put(SYNC, status);
        db = this.getWritableDatabase();
          db.update(TBL_INV, cv,INV_NO + "= ?",new String[]{id});
        return db.update(TBL_INV_DETAILS, cv,INV_NO + "= ?",new String[]{id});
    }


    /**
     * Deletes by primary key and returns true even when no row matched.
     */
    public boolean deleteCustomer(String id){
        db = this.getWritableDatabase();
        db.delete(TBL_CUSTOMER, CUST_ID+" = ?", new String[]{id});
        db.close();
        return true;
    }

    /**
     * Items that still hold the deleted code keep it; getGstAmount and getTaxPercent then find no
     * rate for them and return 0.
     */
    public boolean deleteTax(String id){
        db = this.getWritableDatabase();
        db.delete(TBL_TAXSTRU, TAX_STRU_CODE+" = ?", new String[]{id});
        db.close();
        return true;
    }

    /**
     * Deletes the item with that code; invoice and suspend lines keep their own copied code and
     * name.
     */
    public boolean deleteProduct(String id){
        db = this.getWritableDatabase();
        db.delete(TBL_ITEM_MASTER, ITEM_CODE+" = ?", new String[]{id});
        db.close();
        return true;
    }

    public double getGstAmount(String taxCode,double price){
        double taxPercent = 0.00;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + TAX_RATE + " FROM " + TBL_TAXSTRU + " WHERE " + TAX_STRU_CODE + " = ?", new String[]{String.valueOf(taxCode)});
        // The rate column is FLOAT and is read with getDouble. A rate of 18 on a price of 250 returns
        // (18/100)*250 = 45.0. An unknown tax code leaves the percent at 0, so the result is 0.
        if (cursor.moveToFirst()) {
            taxPercent = cursor.getDouble(0);
        }
        cursor.close();
        db.close();
        return (taxPercent/100)*price;
    }

    /**
     * Returns 0 when the tax code is not found. The rate is read with getDouble, as in getGstAmount.
     */
    public double getTaxPercent(String taxCode){
        double taxPercent = 0.00;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + TAX_RATE + " FROM " + TBL_TAXSTRU + " WHERE " + TAX_STRU_CODE + " = ?", new String[]{String.valueOf(taxCode)});
        if (cursor.moveToFirst()) {
            taxPercent = cursor.getDouble(0);
        }
        cursor.close();
        db.close();
        return taxPercent;
    }

    /**
     * True when at least one customer has Sync 'no'. The check variable stays false, so the
     * ternary reduces to qty > 0.
     */
    public boolean isCustomerInsertSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+CUST_ID+") FROM " + TBL_CUSTOMER  + " WHERE " + SYNC + " = 'no'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * True when at least one customer has Sync 'update'.
     */
    public boolean isCustomerUpdateSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+CUST_ID+") FROM " + TBL_CUSTOMER  + " WHERE " + SYNC + " = 'update'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * True when at least one tax structure has Sync 'no'.
     */
    public boolean isTaxInsertSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+TAX_STRU_CODE+") FROM " + TBL_TAXSTRU  + " WHERE " + SYNC + " = 'no'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * True when at least one tax structure has Sync 'update'.
     */
    public boolean isTaxUpdateSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+TAX_STRU_CODE+") FROM " + TBL_TAXSTRU  + " WHERE " + SYNC + " = 'update'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * True when at least one item has Sync 'no'.
     */
    public boolean isItemInsertSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+ITEM_CODE+") FROM " + TBL_ITEM_MASTER  + " WHERE " + SYNC + " = 'no'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * True when at least one item has Sync 'update'.
     */
    public boolean isItemUpdateSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+ITEM_CODE+") FROM " + TBL_ITEM_MASTER  + " WHERE " + SYNC + " = 'update'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * True when at least one invoice header has Sync 'no'; invoice lines are not counted.
     */
    public boolean isInvoiceSync(){
        int qty = 0;
        boolean check = false;
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT("+INV_NO+") FROM " + TBL_INV  + " WHERE " + SYNC + " = 'no'", null);
        if(cursor.moveToFirst())
            qty = cursor.getInt(0);
        cursor.close();
        db.close();
        return qty > 0 ? true: check;
    }

    /**
     * Builds a JSON array with one object per customer whose Sync is 'no', keyed by column name,
     * with every value read as text, so custId 4 appears as "4". No matching rows give "[]". The
     * Sync column is not among the keys.
     */
    public String getInsertCustomerSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_CUSTOMER  + " WHERE " + SYNC + " = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(CUST_ID, cursor.getString(cursor.getColumnIndex(CUST_ID)));
                userTable.put(CUST_NAME, cursor.getString(cursor.getColumnIndex(CUST_NAME)));
                userTable.put(MOB_NOS, cursor.getString(cursor.getColumnIndex(MOB_NOS)));
                userTable.put(EMAIL_ADDRESS, cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                userTable.put(TEL_NOS, cursor.getString(cursor.getColumnIndex(TEL_NOS)));
                userTable.put(ADDRESS, cursor.getString(cursor.getColumnIndex(ADDRESS)));
                userTable.put(CITY, cursor.getString(cursor.getColumnIndex(CITY)));
                userTable.put(STATE, cursor.getString(cursor.getColumnIndex(STATE)));
                userTable.put(COUNTRY, cursor.getString(cursor.getColumnIndex(COUNTRY)));
                userTable.put(POSTAL_CODE, cursor.getString(cursor.getColumnIndex(POSTAL_CODE)));
                userTable.put(CONTACT_PERSON, cursor.getString(cursor.getColumnIndex(CONTACT_PERSON)));
                userTable.put(DESCRIPTION, cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());

        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * Same shape as getInsertCustomerSync, for customers whose Sync is 'update'; custId is
     * included in each object.
     */
    public String getUpdateCustomerSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_CUSTOMER  + " WHERE " + SYNC + " = 'update'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(CUST_ID, cursor.getString(cursor.getColumnIndex(CUST_ID)));
                userTable.put(CUST_NAME, cursor.getString(cursor.getColumnIndex(CUST_NAME)));
                userTable.put(MOB_NOS, cursor.getString(cursor.getColumnIndex(MOB_NOS)));
                userTable.put(EMAIL_ADDRESS, cursor.getString(cursor.getColumnIndex(EMAIL_ADDRESS)));
                userTable.put(TEL_NOS, cursor.getString(cursor.getColumnIndex(TEL_NOS)));
                userTable.put(ADDRESS, cursor.getString(cursor.getColumnIndex(ADDRESS)));
                userTable.put(CITY, cursor.getString(cursor.getColumnIndex(CITY)));
                userTable.put(STATE, cursor.getString(cursor.getColumnIndex(STATE)));
                userTable.put(COUNTRY, cursor.getString(cursor.getColumnIndex(COUNTRY)));
                userTable.put(POSTAL_CODE, cursor.getString(cursor.getColumnIndex(POSTAL_CODE)));
                userTable.put(CONTACT_PERSON, cursor.getString(cursor.getColumnIndex(CONTACT_PERSON)));
                userTable.put(DESCRIPTION, cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());

        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * One JSON object per tax structure with Sync 'no'. The FLOAT rate is read as text in its real
     * form, so a stored rate of 18 comes out as "18.0".
     */
    public String getInsertTaxSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_TAXSTRU  + " WHERE " + SYNC + " = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(TAX_STRU_CODE, cursor.getString(cursor.getColumnIndex(TAX_STRU_CODE)));
                userTable.put(HSN_SAC, cursor.getString(cursor.getColumnIndex(HSN_SAC)));
                userTable.put(HSN_SAC_DES, cursor.getString(cursor.getColumnIndex(HSN_SAC_DES)));
                userTable.put(TAX_RATE, cursor.getString(cursor.getColumnIndex(TAX_RATE)));
                userTable.put(TAX_TYPE, cursor.getString(cursor.getColumnIndex(TAX_TYPE)));
                userTable.put(CESS_RATE, cursor.getString(cursor.getColumnIndex(CESS_RATE)));
                userTable.put(REVERSE_CHARGE, cursor.getString(cursor.getColumnIndex(REVERSE_CHARGE)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());

        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * Same keys as getInsertTaxSync, for tax structures whose Sync is 'update'.
     */
    public String getUpdateTaxSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_TAXSTRU  + " WHERE " + SYNC + " = 'update'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(TAX_STRU_CODE, cursor.getString(cursor.getColumnIndex(TAX_STRU_CODE)));
                userTable.put(HSN_SAC, cursor.getString(cursor.getColumnIndex(HSN_SAC)));
                userTable.put(HSN_SAC_DES, cursor.getString(cursor.getColumnIndex(HSN_SAC_DES)));
                userTable.put(TAX_RATE, cursor.getString(cursor.getColumnIndex(TAX_RATE)));
                userTable.put(TAX_TYPE, cursor.getString(cursor.getColumnIndex(TAX_TYPE)));
                userTable.put(CESS_RATE, cursor.getString(cursor.getColumnIndex(CESS_RATE)));
                userTable.put(REVERSE_CHARGE, cursor.getString(cursor.getColumnIndex(REVERSE_CHARGE)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());

        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * One JSON object per item with Sync 'no', holding only the seven columns that insertProduct
     * writes.
     */
    public String getInsertItemMasterSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_ITEM_MASTER  + " WHERE " + SYNC + " = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(ITEM_CODE, cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                userTable.put(ITEM_NAME, cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                userTable.put(SELLING_PRICE, cursor.getString(cursor.getColumnIndex(SELLING_PRICE)));
                userTable.put(UNIT, cursor.getString(cursor.getColumnIndex(UNIT)));
                userTable.put(TAX_STRU_CODE, cursor.getString(cursor.getColumnIndex(TAX_STRU_CODE)));
                userTable.put(DISC_PERC, cursor.getString(cursor.getColumnIndex(DISC_PERC)));
                userTable.put(BAR_CODE_ID, cursor.getString(cursor.getColumnIndex(BAR_CODE_ID)));

                backuplist.add(userTable);
            } while (cursor.moveToNext());

        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * Same keys as getInsertItemMasterSync, for items whose Sync is 'update'.
     */
    public String getUpdateItemMasterSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_ITEM_MASTER  + " WHERE " + SYNC + " = 'update'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(ITEM_CODE, cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                userTable.put(ITEM_NAME, cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                userTable.put(SELLING_PRICE, cursor.getString(cursor.getColumnIndex(SELLING_PRICE)));
                userTable.put(UNIT, cursor.getString(cursor.getColumnIndex(UNIT)));
                userTable.put(TAX_STRU_CODE, cursor.getString(cursor.getColumnIndex(TAX_STRU_CODE)));
                userTable.put(DISC_PERC, cursor.getString(cursor.getColumnIndex(DISC_PERC)));
                userTable.put(BAR_CODE_ID, cursor.getString(cursor.getColumnIndex(BAR_CODE_ID)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());

        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * One JSON object per invoice header with Sync 'no'. BranchId, SalesManCode and the created
     * and amended columns are not among the keys.
     */
    public String getInvoiceSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_INV  + " WHERE " + SYNC + " = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(INV_NO, cursor.getString(cursor.getColumnIndex(INV_NO)));
                userTable.put(INV_DATE, cursor.getString(cursor.getColumnIndex(INV_DATE)));
                userTable.put(PARTY_CODE, cursor.getString(cursor.getColumnIndex(PARTY_CODE)));
                userTable.put(TOTAL, cursor.getString(cursor.getColumnIndex(TOTAL)));
                userTable.put(SGST, cursor.getString(cursor.getColumnIndex(SGST)));
                userTable.put(CGST, cursor.getString(cursor.getColumnIndex(CGST)));
                userTable.put(IGST, cursor.getString(cursor.getColumnIndex(IGST)));
                userTable.put(GRANT_TOTAL, cursor.getString(cursor.getColumnIndex(GRANT_TOTAL)));
                userTable.put(TOTAL_DISCOUNT, cursor.getString(cursor.getColumnIndex(TOTAL_DISCOUNT)));
                userTable.put(CASH_CREDIT_TYPE, cursor.getString(cursor.getColumnIndex(CASH_CREDIT_TYPE)));
                userTable.put(PAY_TYPE, cursor.getString(cursor.getColumnIndex(PAY_TYPE)));
                userTable.put(AMOUNT, cursor.getString(cursor.getColumnIndex(AMOUNT)));
                userTable.put(CHANGE_AMOUNT, cursor.getString(cursor.getColumnIndex(CHANGE_AMOUNT)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * One JSON object per invoice line with Sync 'no'. Each object carries InvNo but not Sno,
     * InvDate or BranchId.
     */
    public String getInvoiceDetailsSync() {

        ArrayList<HashMap<String, String>> backuplist = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + TBL_INV_DETAILS  + " WHERE " + SYNC + " = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> userTable = new HashMap<String, String>();
                userTable.put(INV_NO, cursor.getString(cursor.getColumnIndex(INV_NO)));
                userTable.put(ITEM_CODE, cursor.getString(cursor.getColumnIndex(ITEM_CODE)));
                userTable.put(ITEM_NAME, cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
                userTable.put(RATE, cursor.getString(cursor.getColumnIndex(RATE)));
                userTable.put(QTY, cursor.getString(cursor.getColumnIndex(QTY)));
                userTable.put(UNIT, cursor.getString(cursor.getColumnIndex(UNIT)));
                userTable.put(AMOUNT, cursor.getString(cursor.getColumnIndex(AMOUNT)));
                userTable.put(DISC_AMT, cursor.getString(cursor.getColumnIndex(DISC_AMT)));
                userTable.put(TAX_AMT, cursor.getString(cursor.getColumnIndex(TAX_AMT)));
                userTable.put(TAXABLE_AMNT, cursor.getString(cursor.getColumnIndex(TAXABLE_AMNT)));
                userTable.put(TAX_RATE, cursor.getString(cursor.getColumnIndex(TAX_RATE)));
                userTable.put(SGST_TAX, cursor.getString(cursor.getColumnIndex(SGST_TAX)));
                userTable.put(CGST_TAX, cursor.getString(cursor.getColumnIndex(CGST_TAX)));
                userTable.put(IGST_TAX, cursor.getString(cursor.getColumnIndex(IGST_TAX)));
                backuplist.add(userTable);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(backuplist);
    }

    /**
     * Ids of customers with Sync 'no', the same selection getInsertCustomerSync exports, so each
     * id can be passed to updateCustomerSync. The cursor is closed and the database is left open.
     */
    public ArrayList<String> getNotSynInsertCustomerId(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + CUST_ID + " FROM " + TBL_CUSTOMER + " WHERE " + SYNC + " = 'no'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(CUST_ID)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * The top five items in the date range by summed quantity. Lines are grouped by ItemName, and
     * ORDER BY Qty refers to the SUM alias, not the raw column. Lines of Tea 2 and 3 and Milk 4
     * give Tea (5) first, then Milk (4); ties come in no fixed order.
     */
    public Cursor getTop5products(String from,String to){
        db = getReadableDatabase();
         return db.rawQuery("SELECT " + ITEM_NAME  + ",SUM("+AMOUNT+")as " +AMOUNT +",SUM(" + QTY + ") as " + QTY + " FROM " + TBL_INV_DETAILS+
                 " WHERE " + INV_DATE + " BETWEEN ? AND ? GROUP BY "+ITEM_NAME+" ORDER BY "+QTY+" DESC LIMIT 5", new String[]{String.valueOf(from), String.valueOf(to)});
    }

    /**
     * Codes of tax structures with Sync 'no', matching the rows getInsertTaxSync exports.
     */
    public ArrayList<String> getNotSynInsertTaxCode(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + TAX_STRU_CODE + " FROM " + TBL_TAXSTRU + " WHERE " + SYNC + " = 'no'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(TAX_STRU_CODE)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * Codes of items with Sync 'no', matching the rows getInsertItemMasterSync exports.
     */
    public ArrayList<String> getNotSynInsertItemCode(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + ITEM_CODE + " FROM " + TBL_ITEM_MASTER + " WHERE " + SYNC + " = 'no'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(ITEM_CODE)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * Invoice numbers of headers with Sync 'no'; each can be passed to updateInvoiceSync, which
     * also marks that number's lines.
     */
    public ArrayList<String> getNotSynInsertInvNo(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + INV_NO + " FROM " + TBL_INV + " WHERE " + SYNC + " = 'no'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(INV_NO)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * Ids of customers with Sync 'update', matching getUpdateCustomerSync.
     */
    public ArrayList<String> getNotSynUpdateCustomerId(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + CUST_ID + " FROM " + TBL_CUSTOMER + " WHERE " + SYNC + " = 'update'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(CUST_ID)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * Codes of tax structures with Sync 'update', matching getUpdateTaxSync.
     */
    public ArrayList<String> getNotSynUpdateTaxCode(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + TAX_STRU_CODE + " FROM " + TBL_TAXSTRU + " WHERE " + SYNC + " = 'update'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(TAX_STRU_CODE)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * Codes of items with Sync 'update', matching getUpdateItemMasterSync.
     */
    public ArrayList<String> getNotSynUpdateItemCode(){
        ArrayList<String> ID = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT " + ITEM_CODE + " FROM " + TBL_ITEM_MASTER + " WHERE " + SYNC + " = 'update'", null);
        if (cr.moveToFirst()) {
            do {
                ID.add(cr.getString(cr.getColumnIndex(ITEM_CODE)));
            } while (cr.moveToNext());
        }
        cr.close();
        return ID;
    }

    /**
     * Sum of GrandTotal for one calendar month, formatted with "#.00" as in getAmountCount.
     */
    public String getMonthlySalesAmount(String year,String month){
        double qty = 0.00;
        db = getReadableDatabase();
        // strftime yields NULL for InvDate values it cannot read as a date, so such rows never
        // match. '%m' gives a zero-padded month such as "03", so month must be passed as "03",
        // since "3" matches nothing; '%Y' gives four digits.
        Cursor cursor = db.rawQuery("SELECT SUM(" + GRANT_TOTAL + ") FROM " + TBL_INV + " WHERE strftime('%Y'," + INV_DATE + ") = ? AND strftime('%m', "+INV_DATE+") = ?", new String[]{String.valueOf(year), String.valueOf(month)});
        if(cursor.moveToFirst())
            qty = cursor.getDouble(0);
        cursor.close();
        db.close();
        return new DecimalFormat("#.00").format(qty);
    }

    /**
     * Seeds the 11 default unit names into the new table. It runs only from onCreate, with that
     * call's database, and therefore also after every onUpgrade.
     */
    private void insertUnitList(SQLiteDatabase db){
        String [] unit = {"No","kg","lt","mt","ml","lb","ft","mg","doz","gal","gram"};

        for (String unitName : unit) {
            // Each name is placed in the SQL text inside single quotes; the fixed names in the
            // array contain no quote characters.
            String insert = "INSERT INTO " + TBL_LIST_UNIT  + " (" + UNIT_NAME + ")" + "VALUES('" +  unitName + "')";
            db.execSQL(insert);
        }
    }
}
