package com.evtanix.android.component.curve;

/**
 * Holds the description of a curve line read from the curve configuration.
 */
public class CurveLineParser {

    /**
     * How one line of a chart is drawn and fed: its line type (100 plain line, 101 bars ...),
     * tech type, width, the data ids it reads and draws, its parameter name, values and
     * decimals, and its flags.
     */
    public static class EQCurveLineDesc {
        private int lineType;
        private int techType;
        private float lineWidth;
        /** Colour the line is drawn in. */
        private int color = 0xFF808080;
        private int[] dataIds;
        private int[] drawDataIds;
        private String paramName;
        /** The user parameters the line's values follow (PERIOD0 ...). */
        private String[] syncParamName;
        private int[] techParam;
        /** Decimals of the values, when the server's decimal count is not used. */
        private int paramDec = -1;
        /** Divisor of the values before they are shown. */
        private float paramDiv = 1.0F;
        private boolean scaleDepend;
        private boolean showHoriIndicator;
        private boolean timeType;
        private boolean extData;
        /** 1: the line is hidden for stocks the filter does not exempt. */
        private int filterType;

        public int getFilterType() {
            return filterType;
        }

        public void setFilterType(int filterType) {
            this.filterType = filterType;
        }

        public int getLineType() {
            return lineType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public int getTechType() {
            return techType;
        }

        public void setTechType(int techType) {
            this.techType = techType;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public void setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int[] getDataIds() {
            return dataIds;
        }

        public void setDataIds(int[] dataIds) {
            this.dataIds = dataIds;
        }

        public int[] getDrawDataIds() {
            return drawDataIds;
        }

        public void setDrawDataIds(int[] drawDataIds) {
            this.drawDataIds = drawDataIds;
        }

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String[] getSyncParamName() {
            return syncParamName;
        }

        public void setSyncParamName(String[] syncParamName) {
            this.syncParamName = syncParamName;
        }

        public int[] getTechParam() {
            return techParam;
        }

        public void setTechParam(int[] techParam) {
            this.techParam = techParam;
        }

        public int getParamDec() {
            return paramDec;
        }

        public void setParamDec(int paramDec) {
            this.paramDec = paramDec;
        }

        /**
         * The server's decimal count is used when the line sets none of its own.
         */
        public boolean useServerDecimal() {
            return paramDec < 0;
        }

        public float getParamDiv() {
            return paramDiv;
        }

        public void setParamDiv(float paramDiv) {
            this.paramDiv = paramDiv;
        }

        public boolean isScaleDepend() {
            return scaleDepend;
        }

        public void setScaleDepend(boolean scaleDepend) {
            this.scaleDepend = scaleDepend;
        }

        public boolean isShowHoriIndicator() {
            return showHoriIndicator;
        }

        public void setShowHoriIndicator(boolean showHoriIndicator) {
            this.showHoriIndicator = showHoriIndicator;
        }

        public boolean isTimeType() {
            return timeType;
        }

        public void setTimeType(boolean timeType) {
            this.timeType = timeType;
        }

        public boolean useExtData() {
            return extData;
        }

        public void setUseExtData(boolean extData) {
            this.extData = extData;
        }
    }
}
