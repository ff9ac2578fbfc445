/*
 * Holds one product line of an entrust order as plain strings, with a getter and setter for each
 * field and no validation or conversion. Quantity and prices are kept as text, so callers must
 * parse them before doing any arithmetic.
 */
package com.lordenor.entrust;

public class CommodityVo{
	//主键Id
	private String id;
	//品牌
	private String brand;
	//规格属性
	private String category;
	//型号
	private String model;
	//Pn正规料号
	private String pn;
	//产品名称
	private String pnname;
	//硬件版本号
	private String orderrowno;
	//委托数量
	private String num;
	//备注
	private String remark;
	//参数Id
	private String paramid;
	//类型名称
	private String typename;
	//参数名称
	private String paramname;
	//单价
	private String unitprice;
	//总价
	private String sumprice;
	
	/**
	 * The no-argument form leaves every field null so values can be set afterwards.
	 */
	public CommodityVo(){
		
	}
	/**
	 * Arguments are assigned in the fields' declaration order; all fourteen are strings, so
	 * swapping two arguments still compiles and stores values in the wrong fields.
	 */
	public CommodityVo(String id, String brand, String category,String model,String pn,String pnname,String orderrowno,String num,String remark,String paramid,String typename,String paramname,String unitprice,String sumprice){
		super();
		this.id = id;
		this.brand = brand;
		this.category = category;
		this.model = model;
		this.pn = pn;
		this.pnname = pnname;
		this.orderrowno = orderrowno;
		this.num = num;
		this.remark = remark;
		this.paramid = paramid;
		this.typename = typename;
		this.paramname = paramname;
		this.unitprice = unitprice;
		this.sumprice = sumprice;
	}
	
	/**
	 * Unit and total prices are independent strings; nothing here keeps sumprice consistent with
	 * unitprice and num.
	 */
	public String getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}
	public String getSumprice() {
		return sumprice;
	}
	public void setSumprice(String sumprice) {
		this.sumprice = sumprice;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getParamname() {
		return paramname;
	}
	public void setParamname(String paramname) {
		this.paramname = paramname;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getPn() {
		return pn;
	}
	public void setPn(String pn) {
		this.pn = pn;
	}
	public String getPnname() {
		return pnname;
	}
	public void setPnname(String pnname) {
		this.pnname = pnname;
	}
	public String getOrderrowno() {
		return orderrowno;
	}
	public void setOrderrowno(String orderrowno) {
		this.orderrowno = orderrowno;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * paramid is stored apart from paramname, and nothing in the class links an id to its name.
	 */
	public String getParamid() {
		return paramid;
	}

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

}
