package unnamed;

/**
 * 交易配置改造，配置项来自gznhg.properties
 */

@ConfigProperty(propertyName = "function/gznhg.properties")
public class TradeRetrofitConfig {

    /**
    * 是否支持债券交易改造
    */
    @ConfigField(name = "is_support_bond_trade_retrofit", value = "false")
    public boolean supportBondTradeRetrofit;
}
