/*
 * Reads a flat XML document and keeps, in order, the tag name and text of each element directly
 * under the root, in two parallel lists. Values are then looked up by position or by tag name.
 * Load(Activity, filename) opens an asset file and closes it after parsing; Load(InputStream)
 * leaves closing the stream to the caller. Both go through LoadInner, which appends to the lists,
 * so loading again adds to the entries already there.
 */
package com.lh.cn;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NdlhAPIXML {
	private static final String TAG = NdlhAPIXML.class.getSimpleName();
	private boolean LoadInner(InputStream inputStream)
	{
		// Returns true for any non-null stream, even if parsing then fails, and false only for
		// null. Entries added before a failure are kept. For <r><a>1</a><b>2</b></r> the keys
		// become [a,b] and the values [1,2].
		boolean bRet = false;
		if (inputStream != null) {
			bRet = true;
			try {
				//实例化一个Document构建器工厂
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//禁止DOCTYPE声明，防止外部实体注入
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
					//解析器不支持该特性时按默认方式解析
				}
				//通过文档构建器工厂获取一个文档构建器
				DocumentBuilder db;
				try {
					db = factory.newDocumentBuilder();
					//通过文档通过文档构建器构建一个文档实例
					Document document = db.parse(inputStream);
					Element rootElement = document.getDocumentElement();
					NodeList nodes= rootElement.getChildNodes();
					for(int i=0;i<nodes.getLength();i++){
						Node node =  nodes.item(i);
						// Text and whitespace nodes between elements are skipped, so indices count
						// elements only. A nested element contributes all of its inner text
						// through getTextContent.
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							mArrString.add(node.getTextContent());
							mArrKeyString.add(node.getNodeName());
							NdlhAPICreatorbase.myLog(TAG + ">>node="  + node.getNodeName());
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	public boolean Load(Activity activity, String filename){
		InputStream inputStream = null;
		try {
			inputStream = activity.getResources().getAssets().open(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (inputStream == null)
			return false;
		try {
			return LoadInner(inputStream);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public boolean Load(InputStream inputStream)
	{
		return LoadInner(inputStream);
	}
	/**
	 * Same index in both lists: mArrString holds the text, mArrKeyString the tag name.
	 */
	private ArrayList<String> mArrString = new ArrayList<String>();
	private ArrayList<String> mArrKeyString = new ArrayList<String>();
	public String getParam(int nid)
	{
		String strParam = "";
		// An index out of range gives "".
		if (nid >= 0 && nid < mArrString.size())
			strParam = mArrString.get(nid);
		return strParam;
	}
	public String getParam(String keyname)
	{
		String strParam = "";
		// With duplicate tags the first match wins. A missing key gives "", the same result as an
		// empty element.
		for (int i = 0 ; i < mArrKeyString.size(); i++){
			if (mArrKeyString.get(i).equals(keyname)){
				strParam = getParam(i);
				break;
			}
		}
		return strParam;
	}
}
