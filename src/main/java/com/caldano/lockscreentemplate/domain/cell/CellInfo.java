package com.caldano.lockscreentemplate.domain.cell;

/**
 * Cell signal level (0-4) and operator name.
 */
public class CellInfo {
    public int level;
    public String operator;

    public CellInfo(int level, String operator) {
        this.level = level;
        this.operator = operator;
    }

    public void setInfo(int level, String operator) {
        this.level = level;
        this.operator = operator;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CellInfo cellInfo = (CellInfo) o;
        return level == cellInfo.level
                && (operator != null ? operator.equals(cellInfo.operator) : cellInfo.operator == null);
    }

    @Override
    public int hashCode() {
        return 31 * level + (operator != null ? operator.hashCode() : 0);
    }
}
