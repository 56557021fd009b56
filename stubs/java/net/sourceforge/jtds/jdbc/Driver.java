/*
 * SQL Server stand-in: takes the place of the jTDS driver that Db loads by name. No SQL Server can
 * be had here, so it connects to MariaDB (stubs/advan.sql, started by stubs/veritabani.sh) at
 * IP:3306/DB with the user and password of the jTDS URL, and hands every statement on unchanged
 * except the T-SQL forms Db sends: "EXEC NAME @A=v, @B='w'" becomes "CALL NAME(v, 'w')" and
 * "SELECT TOP n ..." becomes "SELECT ... LIMIT n".
 */
package net.sourceforge.jtds.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
    private static final String ONEK = "jdbc:jtds:sqlserver://";
    private static final Pattern EXEC = Pattern.compile("(?is)\\s*EXEC\\s+(\\w+)\\s*(.*)");
    private static final Pattern PARAMETRE = Pattern.compile("@\\w+\\s*=\\s*('(?:[^']|'')*'|[^,]+)");
    private static final Pattern TOP = Pattern.compile("(?is)\\s*SELECT\\s+TOP\\s+(\\d+)\\s+(.*)");

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parcalar = url.substring(ONEK.length()).split(";");
        Properties ayar = new Properties();
        String veritabani = "";
        for (int i = 1; i < parcalar.length; i++) {
            String[] kv = parcalar[i].split("=", 2);
            if (kv[0].equalsIgnoreCase("databaseName")) {
                veritabani = kv.length > 1 ? kv[1] : "";
            } else if (kv.length > 1) {
                ayar.setProperty(kv[0], kv[1]);
            }
        }
        ayar.setProperty("connectTimeout", String.valueOf(Math.max(DriverManager.getLoginTimeout(), 1) * 1000));
        Connection baglanti = new org.mariadb.jdbc.Driver().connect("jdbc:mariadb://" + parcalar[0] + ":3306/" + veritabani, ayar);
        return (Connection) sar(baglanti, Connection.class);
    }

    /** T-SQL to MariaDB: EXEC becomes CALL with the values in the order written, TOP becomes LIMIT. */
    static String cevir(String sql) {
        Matcher m = EXEC.matcher(sql);
        if (m.matches()) {
            List<String> degerler = new ArrayList<>();
            Matcher p = PARAMETRE.matcher(m.group(2));
            while (p.find()) {
                degerler.add(p.group(1).trim());
            }
            return "CALL " + m.group(1) + "(" + String.join(", ", degerler) + ")";
        }
        m = TOP.matcher(sql);
        if (m.matches()) {
            return "SELECT " + m.group(2) + " LIMIT " + m.group(1);
        }
        return sql;
    }

    /** Wraps a connection or statement so that SQL given to it is translated first. */
    private static Object sar(Object hedef, Class<?> tur) {
        InvocationHandler h = (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (method.getName().startsWith("execute") || method.getName().startsWith("prepare") || method.getName().equals("addBatch"))) {
                args[0] = cevir((String) args[0]);
            }
            Object sonuc;
            try {
                sonuc = method.invoke(hedef, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (sonuc instanceof PreparedStatement) {
                return sar(sonuc, PreparedStatement.class);
            }
            if (sonuc instanceof Statement) {
                return sar(sonuc, Statement.class);
            }
            return sonuc;
        };
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[]{tur}, h);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(ONEK);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
