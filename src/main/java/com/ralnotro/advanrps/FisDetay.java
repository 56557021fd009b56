package com.ralnotro.advanrps;

import java.math.BigDecimal;

/**
 * One printed bill line: quantity as text, product name, unit price and line total.
 */
public class FisDetay {
    private String adet;
    private String urunAdi;
    private BigDecimal fiyat;
    private BigDecimal tutar;

    public FisDetay(String adet, String urunAdi, BigDecimal fiyat, BigDecimal tutar) {
        this.adet = adet;
        this.urunAdi = urunAdi;
        this.fiyat = fiyat;
        this.tutar = tutar;
    }

    public String getAdet() {
        return adet;
    }

    public String getUrunAdi() {
        return urunAdi;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public BigDecimal getTutar() {
        return tutar;
    }
}
