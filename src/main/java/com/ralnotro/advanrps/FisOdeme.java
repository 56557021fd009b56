/*
 * Name-and-amount pair. adisyonYazdirIcerik keeps one for each chair, with odemeAdi holding the
 * chair value and tutar increased through setTutar as that chair's rows are summed.
 */
package com.ralnotro.advanrps;

import java.math.BigDecimal;

public class FisOdeme {
    private String odemeAdi;
    private BigDecimal tutar;

    public FisOdeme(String odemeAdi, BigDecimal tutar) {
        this.odemeAdi = odemeAdi;
        this.tutar = tutar;
    }

    public String getOdemeAdi() {
        return odemeAdi;
    }

    public void setOdemeAdi(String odemeAdi) {
        this.odemeAdi = odemeAdi;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }
}
