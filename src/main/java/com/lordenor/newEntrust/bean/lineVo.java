/*
 * Mutable record of seventeen String values, each reachable both as a public field and through a
 * matching getter and setter. The class computes nothing: the sum fields are not derived from
 * price and num, so callers must set every total themselves and keep them consistent.
 */
package com.lordenor.newEntrust.bean;

public class lineVo {
	/**
	 * Being strings, sum, price and num need parsing before any arithmetic, and a null or
	 * non-numeric value fails at that point, not here.
	 */
	public String sum;
	public String price;
	public String paramname;
	public String typename;
	public String num;
	
	public String sumyunsong;//运送价
	public String yunsingjia;
	/**
	 * isyunsong and ischaijiu are strings too, so their encoding is whatever the producer writes;
	 * nothing here checks it.
	 */
	public String isyunsong;
	
	public String sumshanglou;//尚楼价
	public String shangloujia;
	
	
	public String image;
	
	
	public String chaijiuparamid;
	public String chaijiuparamname;
	public String chaijiujia;
	public String sumchaijiu;
	public String ischaijiu;
	public String remark;
	
	
	
	/**
	 * Getters and setters only read and write the field, with no validation, so a setter accepts
	 * null.
	 */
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	

	public String getChaijiuparamid() {
		return chaijiuparamid;
	}

	public void setChaijiuparamid(String chaijiuparamid) {
		this.chaijiuparamid = chaijiuparamid;
	}

	public String getChaijiuparamname() {
		return chaijiuparamname;
	}

	public void setChaijiuparamname(String chaijiuparamname) {
		this.chaijiuparamname = chaijiuparamname;
	}

	public String getChaijiujia() {
		return chaijiujia;
	}

	public void setChaijiujia(String chaijiujia) {
		this.chaijiujia = chaijiujia;
	}

	public String getSumchaijiu() {
		return sumchaijiu;
	}

	public void setSumchaijiu(String sumchaijiu) {
		this.sumchaijiu = sumchaijiu;
	}

	public String getYunsingjia() {
		return yunsingjia;
	}

	public void setYunsingjia(String yunsingjia) {
		this.yunsingjia = yunsingjia;
	}

	public String getSumyunsong() {
		return sumyunsong;
	}

	public void setSumyunsong(String sumyunsong) {
		this.sumyunsong = sumyunsong;
	}

	public String getShangloujia() {
		return shangloujia;
	}

	public void setShangloujia(String shangloujia) {
		this.shangloujia = shangloujia;
	}

	public String getSumshanglou() {
		return sumshanglou;
	}

	public void setSumshanglou(String sumshanglou) {
		this.sumshanglou = sumshanglou;
	}

	/**
	 * getIschaijiu returns a String, not a boolean, so it does not follow the isX bean convention
	 * for boolean properties.
	 */
	public String getIschaijiu() {
		return ischaijiu;
	}

	public void setIschaijiu(String ischaijiu) {
		this.ischaijiu = ischaijiu;
	}

	public String getIsyunsong() {
		return isyunsong;
	}

	public void setIsyunsong(String isyunsong) {
		this.isyunsong = isyunsong;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	

}
