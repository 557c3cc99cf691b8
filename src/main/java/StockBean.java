/**
 * Holds one parsed quote as plain strings, filled field by field by HttpUtil.getCurrentStock from
 * the fixed comma positions of the response. Its accessors only store and return values. No value
 * is parsed or checked, so a number in a field stays text until a caller converts it. ConfigGui
 * reads the bean from TrayUpdate.list and joins these strings straight into labels, so any field
 * never set shows as "null" there.
 */
public class StockBean {

	/**
	 * The text before the first "=" in the response, which is not the bare stock code typed by the
	 * user.
	 */
	private String code;
	/**
	 * Taken from comma position 0.
	 */
	private String name;
	private String tdPrice;// 今开
	private String ytdPrice;// 昨收
	/**
	 * Position 3. ConfigGui both shows it as text and converts it to a float for the profit line.
	 */
	private String curPrice;// 现价
	private String maxPrice;// 最高
	private String minPrice;// 最低
	/**
	 * Positions 6 and 7 fill buyPrice and salePrice. The window does not show either one.
	 */
	private String buyPrice;
	private String salePrice;
	/**
	 * Position 8 gives the volume, and position 9 the turnover that follows.
	 */
	private String dealCount;
	private String dealMoney;
	/**
	 * Each level stores its count at an even position and its price at the next odd one. The buy
	 * levels one to five take positions 10 to 19, and the sale levels take 20 to 29.
	 */
	private String buy1Count;
	private String buy1Price;
	private String buy2Count;
	private String buy2Price;
	private String buy3Count;
	private String buy3Price;
	private String buy4Count;
	private String buy4Price;
	private String buy5Count;
	private String buy5Price;
	private String sale1Count;
	private String sale1Price;
	private String sale2Count;
	private String sale2Price;
	private String sale3Count;
	private String sale3Price;
	private String sale4Count;
	private String sale4Price;
	private String sale5Count;
	private String sale5Price;
	/**
	 * Positions 30 and 31, the last two read. A shorter response fails the whole parse.
	 */
	private String date;
	private String time;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTdPrice() {
		return tdPrice;
	}

	public void setTdPrice(String tdPrice) {
		this.tdPrice = tdPrice;
	}

	public String getYtdPrice() {
		return ytdPrice;
	}

	public void setYtdPrice(String ytdPrice) {
		this.ytdPrice = ytdPrice;
	}

	/**
	 * The window passes this through TrayUpdate.currentPrice before Float.parseFloat. getSH and
	 * getSZ return it unchanged as the index value.
	 */
	public String getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getDealCount() {
		return dealCount;
	}

	public void setDealCount(String dealCount) {
		this.dealCount = dealCount;
	}

	public String getDealMoney() {
		return dealMoney;
	}

	public void setDealMoney(String dealMoney) {
		this.dealMoney = dealMoney;
	}

	public String getBuy1Count() {
		return buy1Count;
	}

	public void setBuy1Count(String buy1Count) {
		this.buy1Count = buy1Count;
	}

	public String getBuy1Price() {
		return buy1Price;
	}

	public void setBuy1Price(String buy1Price) {
		this.buy1Price = buy1Price;
	}

	public String getBuy2Count() {
		return buy2Count;
	}

	public void setBuy2Count(String buy2Count) {
		this.buy2Count = buy2Count;
	}

	public String getBuy2Price() {
		return buy2Price;
	}

	public void setBuy2Price(String buy2Price) {
		this.buy2Price = buy2Price;
	}

	public String getBuy3Count() {
		return buy3Count;
	}

	public void setBuy3Count(String buy3Count) {
		this.buy3Count = buy3Count;
	}

	public String getBuy3Price() {
		return buy3Price;
	}

	public void setBuy3Price(String buy3Price) {
		this.buy3Price = buy3Price;
	}

	public String getBuy4Count() {
		return buy4Count;
	}

	public void setBuy4Count(String buy4Count) {
		this.buy4Count = buy4Count;
	}

	public String getBuy4Price() {
		return buy4Price;
	}

	public void setBuy4Price(String buy4Price) {
		this.buy4Price = buy4Price;
	}

	public String getBuy5Count() {
		return buy5Count;
	}

	public void setBuy5Count(String buy5Count) {
		this.buy5Count = buy5Count;
	}

	public String getBuy5Price() {
		return buy5Price;
	}

	public void setBuy5Price(String buy5Price) {
		this.buy5Price = buy5Price;
	}

	public String getSale1Count() {
		return sale1Count;
	}

	public void setSale1Count(String sale1Count) {
		this.sale1Count = sale1Count;
	}

	public String getSale1Price() {
		return sale1Price;
	}

	public void setSale1Price(String sale1Price) {
		this.sale1Price = sale1Price;
	}

	public String getSale2Count() {
		return sale2Count;
	}

	public void setSale2Count(String sale2Count) {
		this.sale2Count = sale2Count;
	}

	public String getSale2Price() {
		return sale2Price;
	}

	public void setSale2Price(String sale2Price) {
		this.sale2Price = sale2Price;
	}

	public String getSale3Count() {
		return sale3Count;
	}

	public void setSale3Count(String sale3Count) {
		this.sale3Count = sale3Count;
	}

	public String getSale3Price() {
		return sale3Price;
	}

	public void setSale3Price(String sale3Price) {
		this.sale3Price = sale3Price;
	}

	public String getSale4Count() {
		return sale4Count;
	}

	public void setSale4Count(String sale4Count) {
		this.sale4Count = sale4Count;
	}

	public String getSale4Price() {
		return sale4Price;
	}

	public void setSale4Price(String sale4Price) {
		this.sale4Price = sale4Price;
	}

	public String getSale5Count() {
		return sale5Count;
	}

	public void setSale5Count(String sale5Count) {
		this.sale5Count = sale5Count;
	}

	public String getSale5Price() {
		return sale5Price;
	}

	public void setSale5Price(String sale5Price) {
		this.sale5Price = sale5Price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
