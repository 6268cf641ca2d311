package com.i2.srm.cdm.util;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.logging.Level;

/**
 * Static helpers around the XD API; classes, forms and properties are looked up by their database
 * names, except forms, which go through getXDFormByName.
 */
public class CSvcHelper {
	
	/**
	 * 将字符串类型的Level转换成Level类型的输出对象
	 * @param logLevel String类型的log Level
	 * @return 对应的Level
	 */
	public static Level getLoggerLevel(String logLevel){
		//默认为Level.SEVERE
		//SEVERE
		//WARNING
		//INFO
		//FINER
		//OFF
		
		Level level = Level.SEVERE;
		// Matching is exact and case-sensitive; null, empty or any other name, such as "severe" or
		// "FINE", leaves the SEVERE default.
		if(logLevel != null && !logLevel.equals("")){
			if(logLevel.equals("SEVERE")){
				level = Level.SEVERE;	
			}else if(logLevel.equals("WARNING")){
				level = Level.WARNING;
			}else if(logLevel.equals("INFO")){
				level = Level.INFO;
			}else if(logLevel.equals("FINER")){
				level = Level.FINER;
			}else if(logLevel.equals("OFF")){
				level = Level.OFF;
			}
		}
		return level;
	}
	
	/**
	 * 获取XDItem对象的某个数据库中定义名的属性值
	 * @param item XDItem对象
	 * @param propDBName 属性数据库中定义的名称
	 * @return 对应属性的值
	 */
	public static String getPropValueForXDItemAndPropDBName(XDItem item, String propDBName) throws XDException{
		// The property is resolved through the item's own form, so the name must exist on that
		// form.
		XDForm form = item.getXDForm();
		XDFormProperty prop = form.getXDFormPropertyByDBName(propDBName);
		return item.getStringValue(prop);
	}
	
	public static XDClass getXDClassForDBName(XDConnection conn, String dbName) throws XDException{
		return conn.getXDClassByDBName(dbName);
	}
	
	/**
	 * 获取某个Class中某个数据库名称的XDForm对象
	 * @param conn XDConnection对象
	 * @param classDBName Class在数据库中定义的名称
	 * @param formDBName Form在数据库中定义的名称
	 * @return 对应的Form
	 * @throws XDException
	 */
	public static XDForm getXDFormForClass(XDConnection conn, String classDBName, String formDBName) throws XDException{
		XDClass xdClass = getXDClassForDBName(conn, classDBName);
		return getXDFormForClass(xdClass, formDBName);
	}
	
	/**
	 * 获取某个Class中某个数据库名称的XDForm对象
	 * @param xdClass XDClass对象
	 * @param formDBName Form在数据库中定义的名称
	 * @return 对应的Form
	 * @throws XDException
	 */
	public static XDForm getXDFormForClass(XDClass xdClass, String formDBName) throws XDException{
		return xdClass.getXDFormByName(formDBName);
	}
	
	/**
	 * 通过某个Class和对应的itemObjID获得对应的XDItem对象
	 * @param conn XDConnection对象
	 * @param classDBName Class的名称
	 * @param itemObjID Item的唯一标识符
	 * @return 对应的itemObjID的XDItem对象, 如果没有找到的话，则返回null
	 */
	public static XDItem getXDItemFromClassAndObjID(XDConnection conn, String classDBName, String itemObjID) throws XDException{
		XDClass xdClass = getXDClassForDBName(conn, classDBName);
		//默认的formDBName都为DEFAULT
		XDForm form = getXDFormForClass(xdClass, "DEFAULT");
		// The object ID is set on the form before its item set is fetched and queried.
		form.setObjectIDProperty(itemObjID);
		
		XDItemSet itemSet = form.getXDItemSet();
		int result = itemSet.executeQuery();
		// When several items match, only the first is returned; a result of zero or less gives
		// null.
		if(result > 0){
			return itemSet.getXDItem(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 设置某属性的值
	 * @param form XDForm对象
	 * @param propDBName 属性的数据库名称
	 * @param propValue 属性数据库名称对应的值
	 * @throws XDException
	 */
	public static void setPropValueForForm(XDForm form, String propDBName, String propValue) throws XDException{
		XDFormProperty prop = form.getXDFormPropertyByDBName(propDBName);
		prop.setStringValue(propValue);
	}
}
