/*
 * Holds the four values that identify the local database file: name, suffix, version and language.
 * The first getInstance call lazily builds one shared instance from the static defaults.
 * setInstance can replace that instance at any time, and getInstance then returns the replacement.
 * getFullName joins the four values into a file name, and equals and hashCode both use all four
 * fields.
 */
package se.teldelio.android.data.local;

import lombok.Getter;

/**
 * Config that contains the database name and version.
 */
public class Config {

    /**
     * The database suffix.
     */
    private final String suffix;
    /**
     * The database name.
     */
    private final String name;
    /**
     * -- GETTER --
     *  Get the database version.
     *
     * @return the database version
     */
    @Getter
    private final int version;
    /**
     * -- GETTER --
     *  Get the database language.
     *
     * @return the database language
     */
    @Getter
    private final String language;

    public static final String DB_NAME = "nk_database";
    public static final String DB_SUFFIX = ".db";
    public static final Integer DB_VERSION = 116;
    /**
     * This field is mutable, but it is read only when getInstance creates the instance. Assigning
     * it afterwards does not change an instance that already exists.
     */
    public static String DB_LANGUAGE = "";

    // Singleton instance
    private static Config instance = null;

    private Config(String name, String suffix, final int version, final String language) {
        this.name = name;
        this.suffix = suffix;
        this.version = version;
        this.language = language;
    }

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, Config.DB_LANGUAGE);
        }
        return instance;
    }

    /**
     * Replaces the shared instance unconditionally and ignores the static defaults, including
     * DB_LANGUAGE.
     */
    public static Config setInstance(final String name, final String suffix, final int version, final String language) {
        instance = new Config(name, suffix, version, language);
        return instance;
    }

    /**
     * @return full name of the database, in format "name_version_language.suffix".
     */
    public String getFullName() {
        // Example: name "nk_database", version 116, language "en" and suffix ".db" give
        // "nk_database_116_en.db", so each version or language maps to its own file name.
        return name + "_" + version + "_" + language + suffix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Config config = (Config) o;

        if (version != config.version) return false;
        if (!name.equals(config.name)) return false;
        if (!suffix.equals(config.suffix)) return false;
        return language.equals(config.language);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal configs always get equal
        // hashes.
        int result = name.hashCode();
        result = 31 * result + suffix.hashCode();
        result = 31 * result + getVersion();
        result = 31 * result + language.hashCode();
        return result;
    }
}
