/*
 * Keeps a local SQLite record of in-app purchase transactions so they can be read back and removed
 * later. A static init call stores the context and takes the database name from GameConfig's game
 * name. getInstance then lazily builds one shared helper from those values, so init must come
 * first. addTransaction writes a model as one row, encrypting the identifying and money fields
 * with EncodeDecodeAES. getAllPendingTransactions reads every row back and decrypts the same
 * fields, and deleteTransaction removes a row by the id that the insert returned. Each operation
 * opens its own database handle and closes it before returning.
 */
package com.draviren.easylib.modules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.najhi.encryption.EncodeDecodeAES;

import java.util.ArrayList;

public class InappDatabaseHelper extends SQLiteOpenHelper 
{ 
	// Database Version
    private static final int DATABASE_VERSION = 1;
    
    // Table Names
    public static final String TABLE_TRANSACTION = "InappTransaction";
 
    // Common column names
    public static final String KEY_ID = "_id";
    
    // Transaction table column names
    public static final String KEY_TRANSACTION_AMOUNT = "_amount";
    public static final String KEY_TRANSACTION_CURRENCY = "_currency";
    public static final String KEY_TRANSACTION_CURRENCY_TYPE= "_currencyType";
    public static final String KEY_TRANSACTION_ORDER_ID = "_orderId";
    public static final String KEY_TRANSACTION_REQUEST_ID = "_requestId";
    public static final String KEY_TRANSACTION_PRODUCT_ID = "_productId";
    public static final String KEY_TRANSACTION_TRANSACTION_ID = "_transactionId";
    public static final String KEY_TRANSACTION_EXCEPTION_TRACE= "_exceptionTrace";
    public static final String KEY_TRANSACTION_PAYMENT_GATEWAY= "_paymentGateway";
    public static final String KEY_TRANSACTION_TRANSACTION_TIME_STAMP= "_transactionTimeStamp";
    public static final String KEY_TRANSACTION_AWARD_CURRENCY_TYPE= "_awardCurrencyType";
    public static final String KEY_TRANSACTION_DISPLAY_MSG= "_displayMsg";
    public static final String KEY_TRANSACTION_SECURITY= "_security";
    
    /**
     * Cached by getInstance. Once built, it keeps the context and name it was built with, so a
     * later init call does not change it.
     */
    private static InappDatabaseHelper instance_ = null;
    private static Context   context_;
    private static  String DATABASE_NAME;
    
    /**
     * Passed as the key to both encrypt and decrypt, so rows written under one value can only be
     * read back under the same value.
     */
    private static final String seedWith16Chars = "PLACEHOLDER_KEY_";
    
    // Transaction table create statement
    private final String CREATE_CATEGORY_TABLE = "CREATE TABLE "
    + TABLE_TRANSACTION + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
    + KEY_TRANSACTION_AMOUNT + " TEXT,"
    + KEY_TRANSACTION_CURRENCY + " TEXT,"
    + KEY_TRANSACTION_CURRENCY_TYPE+ " TEXT," 
    + KEY_TRANSACTION_ORDER_ID+ " TEXT," 
    + KEY_TRANSACTION_REQUEST_ID+ " TEXT,"
    + KEY_TRANSACTION_PRODUCT_ID+ " TEXT,"
    + KEY_TRANSACTION_TRANSACTION_ID+ " TEXT,"
    + KEY_TRANSACTION_EXCEPTION_TRACE+ " TEXT,"
    + KEY_TRANSACTION_PAYMENT_GATEWAY+ " TEXT,"
    + KEY_TRANSACTION_TRANSACTION_TIME_STAMP+ " TEXT,"
    + KEY_TRANSACTION_AWARD_CURRENCY_TYPE+ " TEXT,"
    + KEY_TRANSACTION_DISPLAY_MSG + " TEXT,"
    + KEY_TRANSACTION_SECURITY + " TEXT)";
    
    
    /**
     * Reads the static context_ and DATABASE_NAME set by init; calling it before init passes null
     * for both.
     */
    public InappDatabaseHelper( ) 
    {
    	super(context_, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Creates one shared helper on the first call and returns that same object on every later
     * call, so init must run before the first call.
     */
    public static InappDatabaseHelper getInstance() 
	{		
		if(instance_ == null)
		{
			instance_ = new InappDatabaseHelper();
		}
		
		return instance_;
	}
    
    public static void init(Context context)
    {
    	context_ = context;
    	DATABASE_NAME = GameConfig.getInstance().getGameName();
    }
 
    /**
     * SQLiteOpenHelper calls this only when the database is first created, so table changes reach
     * existing installs only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // creating required tables
        db.execSQL(CREATE_CATEGORY_TABLE);
    }
 
    /**
     * Drops and recreates the table, so raising DATABASE_VERSION discards every stored
     * transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTION);
        // create new tables
        onCreate(db);
    }
    
    /*
     * Adds a transaction
     */
    public long addTransaction(InappTransactionModel transactionModel) {
        SQLiteDatabase db = null;
        // Stays -1 if opening or inserting throws. SQLiteDatabase.insert also returns -1 on its
        // own failure and otherwise returns the new row's _id.
        long id = -1;
        try
        {
        	db = this.getWritableDatabase();
 
	        ContentValues values = new ContentValues();
	        // Amount, currency, the order, request, product and transaction ids, and security are
	        // encrypted; the other columns are stored as given. getAllPendingTransactions decrypts
	        // exactly this set, so the two lists must change together.
	        values.put(KEY_TRANSACTION_AMOUNT, getEncryptedString(transactionModel.amount));
	        values.put(KEY_TRANSACTION_CURRENCY, getEncryptedString(transactionModel.currency));
	        values.put(KEY_TRANSACTION_CURRENCY_TYPE, transactionModel.currencyType );
	        values.put(KEY_TRANSACTION_ORDER_ID, getEncryptedString(transactionModel.orderId ));
	        values.put(KEY_TRANSACTION_REQUEST_ID, getEncryptedString(transactionModel.requestId ));
	        values.put(KEY_TRANSACTION_PRODUCT_ID, getEncryptedString(transactionModel.productId ));
	        values.put(KEY_TRANSACTION_TRANSACTION_ID, getEncryptedString(transactionModel.transactionId ));
	        values.put(KEY_TRANSACTION_EXCEPTION_TRACE, transactionModel.exceptionTrace );
	        values.put(KEY_TRANSACTION_PAYMENT_GATEWAY, transactionModel.paymentGateway );
	        values.put(KEY_TRANSACTION_TRANSACTION_TIME_STAMP, transactionModel.transactionTimeStamp );
	        values.put(KEY_TRANSACTION_AWARD_CURRENCY_TYPE, transactionModel.awardCurrencyType );
	        values.put(KEY_TRANSACTION_DISPLAY_MSG, transactionModel.displayMsg );
	        values.put(KEY_TRANSACTION_SECURITY, getEncryptedString(transactionModel.security));
        	
	        // KEY_ID is an INTEGER PRIMARY KEY and so aliases the rowid; the returned value is the
	        // id that deleteTransaction expects.
	        id = db.insert(TABLE_TRANSACTION, null, values);
        	
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
        	if(db != null)
	        	db.close();
        }
        
        return id;
    }
    
   
    /*
     * deleting a transaction
     */
    public int deleteTransaction( long transactionId)
    { 
        SQLiteDatabase db = null;
        // -1 means the delete threw; 0 means no row had that id.
        int rowsEffected = -1;
        try
        {
        	db = this.getWritableDatabase();
 
	        rowsEffected = db.delete(TABLE_TRANSACTION, KEY_ID + " = ?",
	                new String[] { String.valueOf(transactionId) });
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	
        }
        finally
        {
        	if(db != null)
	        	db.close();
        }
        
        return rowsEffected;
    }    
    
    
    
    /*
	 * getting all transaction
	 * */
    public ArrayList<InappTransactionModel> getAllPendingTransactions( ) 
    {
        ArrayList<InappTransactionModel> arrayList = new ArrayList<InappTransactionModel>();
        SQLiteDatabase db = null;
        Cursor c = null;
        
        try
        {
        	// No filter is applied, so every stored transaction counts as pending until
        	// deleteTransaction removes it.
        	String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTION ;
        	
        	db = this.getReadableDatabase();
        	
        	c = db.rawQuery(selectQuery, null);
        	
	        // looping through and adding to the array
	        if (c.moveToFirst()) 
	        {
	            do 
	            {
	            	InappTransactionModel model = new InappTransactionModel();
	            	model.id = c.getLong(c.getColumnIndex(KEY_ID));
	            	model.amount = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_AMOUNT)));
	            	model.currency = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_CURRENCY)));
	            	model.currencyType = c.getString(c.getColumnIndex(KEY_TRANSACTION_CURRENCY_TYPE));
	            	model.orderId = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_ORDER_ID)));
	            	model.requestId = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_REQUEST_ID)));
	            	model.productId = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_PRODUCT_ID)));
	            	model.transactionId = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_TRANSACTION_ID)));
	            	model.exceptionTrace = c.getString(c.getColumnIndex(KEY_TRANSACTION_EXCEPTION_TRACE));
	            	model.paymentGateway = c.getString(c.getColumnIndex(KEY_TRANSACTION_PAYMENT_GATEWAY));
	            	model.transactionTimeStamp = c.getString(c.getColumnIndex(KEY_TRANSACTION_TRANSACTION_TIME_STAMP));
	            	model.awardCurrencyType= c.getString(c.getColumnIndex(KEY_TRANSACTION_AWARD_CURRENCY_TYPE));
	            	model.displayMsg = c.getString(c.getColumnIndex(KEY_TRANSACTION_DISPLAY_MSG));
	            	model.security = getDecryptedString(c.getString(c.getColumnIndex(KEY_TRANSACTION_SECURITY)));
	            	arrayList.add(model);
	                
	            } while (c.moveToNext());
	        }
        }
        catch(Exception ex)
        {
        	// A failure part way through still returns the rows already added; the result may be
        	// partial or empty but is never null.
        	ex.printStackTrace();
        	
        }
        finally
        {
        	// The cursor is closed before the database that owns it.
        	if(c != null)
        		c.close();
        	if(db != null)
	        	db.close();
        }
        
        return arrayList;
    }
    
    
    private static String getEncryptedString(String msg)
	{
		String encryptedString = "";
		
		// Null and empty input are both stored as an empty string. getDecryptedString maps that
		// back to "" without calling decrypt, so a null field reads back as "" rather than null.
		if(msg == null || msg.equals("")){
			return encryptedString;
		}
		
		// If encrypt throws, the original text is stored unencrypted.
		encryptedString = msg;
		//encrypts the string
		try{
			encryptedString = EncodeDecodeAES.encrypt(seedWith16Chars, msg);
		}catch( Exception e){
			e.printStackTrace();
		}
		
		return encryptedString;
	}
	
	private static String getDecryptedString( String encryptedString )
	{
		// Stays empty when decrypt throws, so a value that cannot be decrypted with the current
		// key comes back as "".
		String decryptedString = "";
		
		if( encryptedString == null || encryptedString.equals("") ){
			return decryptedString;
		}
		//decrypts the string
		try{
			decryptedString = EncodeDecodeAES.decrypt(seedWith16Chars, encryptedString);
		}catch( Exception e){
			e.printStackTrace();
		}
	
		return decryptedString;
	}   
}
