package com.telverio.sportelos.gameon.match;

import com.squareup.picasso.Picasso;
import com.telverio.sportelos.gameon.AppTestBase;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * The match and tournament screens load pictures, and Picasso.with() then makes its own
 * process-wide instance; it is dropped after each test so that the next test's application can
 * set its own in onCreate.
 */
abstract class MatchTestBase extends AppTestBase {

    @After
    public void dropPicassoSingleton() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
