/*
 * Part of the quote server's stand-in (see QuoteServer): the stocks, indexes and sectors of data/market.txt, with the
 * figures the quote pages show worked out from a stock's day of minute prices.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Market {

    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public final Map<String, String> sectors = new LinkedHashMap<>();
    /** A Connect list's daily quota in yuan (quota lines of data/connect.txt). */
    public final Map<String, Double> quotas = new LinkedHashMap<>();
    /** The bond reverse repo varieties: code, market (19 Shanghai, 35 Shenzhen), name, annual rate %, days. */
    public final List<String[]> repos = new ArrayList<>();
    /** The NEEQ issues: code, name, market, issuance method (0 inquiry, 1 subscription), issue price. */
    public final List<String[]> issues = new ArrayList<>();
    /** The options: underlying, code, name, C (call) or P (put), strike, expiry yyyymmdd, price, previous close. */
    public final List<String[]> options = new ArrayList<>();
    /** The options' days, by code (their minutes lines): code, name, market 233, previous close, minutes. */
    public final Map<String, Stock> optionDays = new LinkedHashMap<>();

    /** A stock or index and its day. */
    public static final class Stock {
        public String code;
        public String market;
        public String name;
        public String pinyin;
        public String sector;
        public double preClose;
        public final List<double[]> minutes = new ArrayList<>();
        /** The minutes of earlier days, oldest first (the minutes lines that name their day). */
        public final List<List<double[]>> earlierMinutes = new ArrayList<>();
        /** yyyymmdd, open, high, low, close, volume */
        public final List<double[]> days = new ArrayList<>();
        /** price, volume: five bids, best first, then five asks, best first */
        public final List<double[]> book = new ArrayList<>();
        /** hhmmss, price, volume */
        public final List<double[]> ticks = new ArrayList<>();

        public double price() {
            return minutes.get(minutes.size() - 1)[0];
        }

        public double open() {
            return minutes.get(0)[0];
        }

        public double high() {
            return minutes.stream().mapToDouble(m -> m[0]).max().orElse(preClose);
        }

        public double low() {
            return minutes.stream().mapToDouble(m -> m[0]).min().orElse(preClose);
        }

        public double volume() {
            return minutes.stream().mapToDouble(m -> m[1]).sum();
        }

        public double amount() {
            return minutes.stream().mapToDouble(m -> m[0] * m[1]).sum();
        }

        public double change() {
            return price() - preClose;
        }

        public double changeRate() {
            return change() * 100 / preClose;
        }

        /** An index, an index future (market 129), a bond repo (19) or a precious metal (41): no share, left out of the
         *  shares' lists. */
        public boolean isIndex() {
            return "16".equals(market) || "32".equals(market) || "129".equals(market) || "19".equals(market)
                    || "41".equals(market);
        }
    }

    public boolean hasMarket(String id) {
        return stocks.values().stream().anyMatch(s -> s.market.equals(id));
    }

    public static Market load(File file) throws IOException {
        Market market = new Market();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] part = line.trim().split("\\s+");
            if (line.startsWith("#") || part.length < 3) {
                continue;
            }
            Stock stock = market.stocks.getOrDefault(part[1], market.optionDays.get(part[1]));
            switch (part[0]) {
                case "sector":
                    market.sectors.put(part[1], part[2]);
                    break;
                case "quota":
                    market.quotas.put(part[1], Double.parseDouble(part[2]));
                    break;
                case "stock":
                    stock = new Stock();
                    stock.code = part[1];
                    stock.market = part[2];
                    stock.name = part[3];
                    stock.pinyin = part[4];
                    stock.preClose = Double.parseDouble(part[5]);
                    stock.sector = part[6];
                    market.stocks.put(stock.code, stock);
                    break;
                case "repo":
                    market.repos.add(java.util.Arrays.copyOfRange(part, 1, part.length));
                    break;
                case "issue":
                    market.issues.add(java.util.Arrays.copyOfRange(part, 1, part.length));
                    break;
                case "option":
                    market.options.add(java.util.Arrays.copyOfRange(part, 1, part.length));
                    Stock option = new Stock();
                    option.code = part[2];
                    option.name = part[3];
                    option.market = "233";
                    option.preClose = Double.parseDouble(part[8]);
                    market.optionDays.put(option.code, option);
                    break;
                case "minutes":
                    if (part[2].contains(":")) {
                        numbers(part, stock.minutes);
                    } else {
                        stock.earlierMinutes.add(new ArrayList<>());
                        numbers(java.util.Arrays.copyOfRange(part, 1, part.length), stock.earlierMinutes.get(
                                stock.earlierMinutes.size() - 1));
                    }
                    break;
                case "days":
                    numbers(part, stock.days);
                    break;
                case "book":
                    numbers(part, stock.book);
                    break;
                case "ticks":
                    numbers(part, stock.ticks);
                    break;
                default:
                    break;
            }
        }
        return market;
    }

    private static void numbers(String[] part, List<double[]> into) {
        for (int i = 2; i < part.length; i++) {
            if (part[i].equals("/")) {
                continue;
            }
            String[] fields = part[i].split(":");
            double[] row = new double[fields.length];
            for (int f = 0; f < fields.length; f++) {
                row[f] = Double.parseDouble(fields[f]);
            }
            into.add(row);
        }
    }
}
