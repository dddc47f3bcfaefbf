/*
 * Fund overview: market value per currency, US and HK totals as text, and separate lists of
 * offline and online fund holdings.
 */
package com.melledex.zytx.http.response.trade;

import java.util.List;

public class FundOverviewModel {
   public List<Currency> currencyMarketValueList;
   public String usMarketValue;
   public String hkMarketValue;
   public List<OfflineFundModel> offOnlineResDataDtoList;
   public List<OnlineFundModel> onlineResDataDtoList;
   /**
    * A currency paired with its market value, both as text.
    */
   public  static class Currency{
       public String currency;
       public String marketValue;
   }
}
