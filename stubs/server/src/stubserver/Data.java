// Stand-in for the brokers' listing server: its data (areas, communities, brokers, houses),
// loaded from data.txt beside this class. House times are "now" minus each house's age.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads every listing from data.txt on each load, and house times depend on the load time: a house
 * aged "2d" loaded now is dated two days before now, rounded down to whole seconds, so its dates
 * change each time the data is loaded.
 */
final class Data {
    record Area(String id, String name, String parent, String py) {}
    record Community(String id, String name, String plate) {}
    record Broker(String phone, String name, String company, List<String> follows) {}
    record House(String id, String type, boolean sale, String community, long time, String title,
                 String price, String layout, String area, String floor, String floors, String status,
                 String facing, String building, String decoration, String ownership, String rentWay,
                 String remark, String agency, String contact, String contactPhone) {
        /** Rooms count: the number the layout text starts with ("2室1厅" gives 2). */
        int rooms() {
            int i = 0;
            while (i < layout.length() && Character.isDigit(layout.charAt(i))) i++;
            return i == 0 ? 0 : Integer.parseInt(layout.substring(0, i));
        }
    }

    String version = "", sp1 = "", sp2 = "";
    final Map<String, Area> districts = new LinkedHashMap<>(), plates = new LinkedHashMap<>();
    final Map<String, Community> communities = new LinkedHashMap<>();
    final Map<String, Broker> brokers = new LinkedHashMap<>();
    final List<House> houses = new ArrayList<>();

    static Data load(long now) throws IOException {
        Data d = new Data();
        InputStream in = ListingServer.class.getResourceAsStream("data.txt");
        if (in == null) throw new IOException("stubserver/data.txt is not on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            for (int n = 1; (line = r.readLine()) != null; n++) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    // The -1 limit keeps trailing empty fields, so a record whose last fields are
                    // empty still has the exact count that need() checks.
                    d.add(line.split("\\|", -1), now);
                } catch (RuntimeException e) {
                    throw new IOException("data.txt line " + n + ": " + e.getMessage(), e);
                }
            }
        }
        return d;
    }

    private void add(String[] f, long now) {
        switch (f[0]) {
            case "version" -> { need(f, 2); version = f[1]; ListingServer.parseTime(version); }
            case "service" -> { need(f, 3); sp1 = f[1]; sp2 = f[2]; }
            case "ct" -> { need(f, 4); districts.put(f[1], new Area(f[1], f[2], "", f[3])); }
            case "bd" -> { need(f, 5); known(districts, f[3]); plates.put(f[1], new Area(f[1], f[2], f[3], f[4])); }
            case "cm" -> { need(f, 4); known(plates, f[3]); communities.put(f[1], new Community(f[1], f[2], f[3])); }
            case "broker" -> {
                need(f, 5);
                List<String> follows = new ArrayList<>();
                for (String c : f[4].split(",")) if (!c.isBlank()) follows.add(known(communities, c.strip()));
                brokers.put(f[1], new Broker(f[1], f[2], f[3], List.copyOf(follows)));
            }
            case "house" -> {
                need(f, 22);
                if (!ListingServer.TYPES.contains(f[2])) throw new IllegalArgumentException("type " + f[2]);
                known(communities, f[4]);
                if (!f[3].equals("br".equals(f[2]) ? f[3] : "sa".equals(f[2]) ? "1" : "0"))
                    throw new IllegalArgumentException("sale flag " + f[3] + " does not fit type " + f[2]);
                if (houses.stream().anyMatch(h -> h.id().equals(f[1]))) throw new IllegalArgumentException("duplicate id " + f[1]);
                houses.add(new House(f[1], f[2], "1".equals(f[3]), f[4], (now - age(f[5])) / 1000 * 1000,
                        f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17],
                        f[18], f[19], f[20], f[21]));
            }
            default -> throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private static void need(String[] f, int n) {
        if (f.length != n) throw new IllegalArgumentException(f[0] + " needs " + n + " fields, has " + f.length);
    }

    private static String known(Map<String, ?> m, String id) {
        if (!m.containsKey(id)) throw new IllegalArgumentException("unknown id " + id);
        return id;
    }

    /** "5m", "3h", "2d" in milliseconds. */
    private static long age(String s) {
        long n = Long.parseLong(s.substring(0, s.length() - 1));
        return switch (s.charAt(s.length() - 1)) {
            case 'm' -> n * 60_000L;
            case 'h' -> n * 3_600_000L;
            case 'd' -> n * 86_400_000L;
            default -> throw new IllegalArgumentException("age " + s);
        };
    }
}
