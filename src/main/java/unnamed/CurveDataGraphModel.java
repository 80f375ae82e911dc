package unnamed;

import com.evtanix.android.component.curve.CurveLineParser.EQCurveLineDesc;

/**
 * Holds curve lines and drives their drawing model. graphModel must be set before any update or
 * merge method is called.
 */
public class CurveDataGraphModel extends BaseCurveLines
{
	private int startIndex;
	
	private int precision;
	
	private int displayMode;
	
	private double maxValue;
	
	private double minValue;
	
	private boolean scaleEnabled = true;
	
	private boolean visible;
	
	private boolean mergeEnabled;
	
	private boolean bidMode;
	
	private DrawData graphModel;
	
	private boolean active = false;
	
	
	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	
	/**
	 * @param bidMode the bidMode to set
	 */
	public void setBidMode(boolean bidMode) {
		this.bidMode = bidMode;
	}

	/**
	 * @return the precision
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * @param precision the precision to set
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * @return the minValue
	 */
	public double getMinValue() {
		return minValue;
	}

	
	/**
	 * 更新
	 */
	public void updateCurveLines(boolean isRealTime, boolean onlyUpdateScaleDepend){
		// A non-realtime update clears and rebuilds all lines; realtime updates change them in
		// place.
		int length = size();//数据个数
		if(!isRealTime){
			graphModel.clearLines();
		}
		for(int i=0;i<length;i++){
			EQCurveLineDesc lineDesc = getLineDesc2(i);
			// Scale-dependent lines take priority only in realtime. Inactive bid frames draw bid
			// lines, and every other line uses precision and displayMode.
			if(lineDesc.isScaleDepend() && isRealTime){
				graphModel.updateScaleDependLine(lineDesc, onlyUpdateScaleDepend);
			}else if(CodeUtil.isBidFrame(getGraphModel().getRid()) && !active){//五档
			    graphModel.updateBidLine(lineDesc);
			}
			else {
			    graphModel.updateLine(precision, displayMode, lineDesc);
			}
		}
		// Max/min comes from the first line that reports success; later lines are not consulted.
		for(int i =0;i<length;i++){
			EQCurveLineDesc lineDesc = getLineDesc2(i);
			if(graphModel.updateMaxMin(lineDesc)){
				break;
			}
		}
	}
	

	/**
	 * @param minValue the minValue to set
	 */
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	/**
	 * @return the graphModel
	 */
	public DrawData getGraphModel() {
		return graphModel;
	}

	/**
	 * @param graphModel the graphModel to set
	 */
	public void setGraphModel(DrawData graphModel) {
		this.graphModel = graphModel;
	}

	/**
	 * @return the displayMode
	 */
	public int getDisplayMode() {
		return displayMode;
	}

	/**
	 * @param displayMode the displayMode to set
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * @return the maxValue
	 */
	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * @param maxValue the maxValue to set
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	
	/**
	 * @return the scaleEnabled
	 */
	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	/**
	 * @param scaleEnabled the scaleEnabled to set
	 */
	public void setScaleEnabled(boolean scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}
	
	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	/**
	 * @return the bidMode
	 */
	public boolean isBidMode() {
		return bidMode;
	}
	
	/**
	 * @return the mergeEnabled
	 */
	public boolean isMergeEnabled() {
		return mergeEnabled;
	}

	/**
	 * @param mergeEnabled the mergeEnabled to set
	 */
	public void setMergeEnabled(boolean mergeEnabled) {
		this.mergeEnabled = mergeEnabled;
	}
	/**
	 * 判断是否五档价格有效
	 */
	public boolean hasValidPrices(DrawData.BidData dataBidPrice) {
		// Null data is invalid, and both buy and sell prices must be non-empty.
		if (dataBidPrice == null) {
			return false;
		}
		return !DrawData.isEmptyPrice(dataBidPrice.getBuyPrice())
				&& !DrawData.isEmptyPrice(dataBidPrice.getSellPrice());
	}
	
	
	/**
	 * 是否五档之间的融合的
	 */
	public void mergeMaxMinValueFromBidAndFenshi2(StockItem stockInfo){
		// Inactive models never touch the shared BidMaxMinHelper.
		if(!active){
			return;
		}
		int rid = getGraphModel().getRid();
		// Bid frames merge bid prices, split by landscape or portrait frame.
		if(CodeUtil.isBidFrame(rid)){
			//买卖五档数据计算最大最小值
			if(active && hasValidPrices(graphModel.bidData)){
				if(CodeUtil.isLandscapeFrame(rid)){
					BidMaxMinHelper.getInstance().mergeBidLandscape(graphModel.bidData);
				}else{
					BidMaxMinHelper.getInstance().mergeBidPortrait(graphModel.bidData);
				}
			}
		}else if(CodeUtil.isFenshiFrame(rid)){
			//需要计算分时曲线的最大为最小值
			if(stockInfo != null
					&& StockCodeChecker.isMarketCodeMOrConfig(stockInfo.marketId)){
				// Fenshi frames merge only for accepted market codes with a showable bid view.
				if (!BidConfig.isBidSupported(stockInfo)) {
					Logger.logInfo("AM_CURVE", "CurveDataGraphModel_mergeMaxMinValueFromBidAndFenshi(): can't show bid view rid = " + rid);
					return;
				}
				if(CodeUtil.needMergeMaxMin(rid)){
					boolean hasMerged = false;
					EQCurveLineDesc lineDesc;
					for(int i = 0; i< size(); i++){
						lineDesc = getLineDesc2(i);
						if(graphModel.mergeMaxMinValue(lineDesc)){
							hasMerged = true;
							break;
						}
					}
					// If no line merged, the helper is left unchanged, including its orientation
					// flag.
					if(!hasMerged){
						Logger.logWarn("BidUnit", "mergeMaxMinValueFromBidAndFenshi(): return cause max-min val not be merge.");
						return;
					}
					if(CodeUtil.isLandscapeFrame(rid)){
						BidMaxMinHelper.getInstance().mergeFenshiLandscape(graphModel.bidData);
						BidMaxMinHelper.getInstance().setLandscape(true);
					}else{
						BidMaxMinHelper.getInstance().mergeFenshiPortrait(graphModel.bidData);
						BidMaxMinHelper.getInstance().setLandscape(false);
					}
				}else{
					Logger.logInfo("AM_CURVE", "CurveDataGraphModel_mergeMaxMinValueFromBidAndFenshi(): fenshi curve but need not merge maxmin value, rid = " + rid);
				}
			}
		}
	}

	/**
	 * 更新五档
	 */
	public void updateByBid(DrawData.BidData data) {
		// Bid data goes to the first line that accepts it.
		for(int i=0;i<size();i++){
			EQCurveLineDesc lineDesc = getLineDesc2(i);
			if(graphModel.updateByBid(data, lineDesc)){
				break;
			}
		}
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

		

	private int endIndex;

	private boolean needReload = true;

	private boolean incremental;

	private boolean requestingHistory;

	private StockItem stockInfo;

	public int getStart() {
		return getStartIndex();
	}

	/**
	 * The end of the shown window, exclusive.
	 */
	public int getEnd() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * The first and last index of the shown window, which the renderers map onto the axis.
	 */
	public int getOriginX() {
		return getStartIndex();
	}

	public int getOriginY() {
		return endIndex;
	}

	public int getLineCount() {
		return size();
	}

	public EQCurveLineDesc getLineDesc(int index) {
		return getLineDesc2(index);
	}

	public void setDrawData(DrawData drawData) {
		setGraphModel(drawData);
	}

	/**
	 * Takes new data and rebuilds every line from it.
	 */
	public void bindData(DrawData drawData) {
		setGraphModel(drawData);
		if (drawData != null) {
			updateCurveLines(false, false);
		}
	}

	/**
	 * autoScale lets the scale follow the shown values; index codes have no order book, so their
	 * range is not merged with bid prices.
	 */
	public void applyFlags(boolean autoScale, boolean indexCode) {
		setScaleEnabled(autoScale);
		setMergeEnabled(!indexCode);
	}

	public void setStockInfo(StockItem stockInfo) {
		this.stockInfo = stockInfo;
	}

	public StockItem getStockInfo() {
		return stockInfo;
	}

	public boolean isNeedReload() {
		return needReload;
	}

	public void setNeedReload(boolean needReload) {
		this.needReload = needReload;
	}

	public boolean isIncremental() {
		return incremental;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public boolean isRequestingHistory() {
		return requestingHistory;
	}

	public void setRequestingHistory(boolean requestingHistory) {
		this.requestingHistory = requestingHistory;
	}

	/**
	 * The number of points of the bound data, 0 without data.
	 */
	public int getDataCount() {
		return graphModel != null ? graphModel.getDataCount() : 0;
	}
}
