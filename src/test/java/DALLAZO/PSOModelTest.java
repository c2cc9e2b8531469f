/*
 * Unit tests on a freshly set up PSOModel. They cover the test-problem objectives, Pareto
 * dominance, crowding-distance sorting and the generational-distance output. Particles are built
 * with only their two pbvalue objectives set.
 */
package DALLAZO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PSOModelTest {
    private PSOModel model;

    @BeforeEach
    void setUp() {
        model = new PSOModel();
        model.setup();
    }

    /** x[0] = first, x[1..to-1] = rest, the others 0. */
    private static double[] point(double first, double rest, int to) {
        double[] x = new double[30];
        x[0] = first;
        Arrays.fill(x, 1, to, rest);
        return x;
    }

    private static Particle particle(double f1, double f2) {
        Particle p = new Particle(30, 1, 2);
        p.pbvalue[0] = f1;
        p.pbvalue[1] = f2;
        return p;
    }

    @Test
    void evalGivesEachTestProblemsValues() {
        // Problems 1 to 3: g = 1 + 9*(1/3) = 4, so x0/g = 1/16.
        double[] x = point(0.25, 1.0 / 3, 30);
        // The expected f2 values work out as 4*(1 - sqrt(1/16)) = 3, 4*(1 - (1/16)^2) = 3.984375,
        // and 4*(1 - 1/4 - (1/16)*1) = 2.75.
        assertArrayEquals(new double[] {0.25, 3.0}, PSOModel.eval(x, 1), 1e-12);
        assertArrayEquals(new double[] {0.25, 3.984375}, PSOModel.eval(x, 2), 1e-12);
        assertArrayEquals(new double[] {0.25, 2.75}, PSOModel.eval(x, 3), 1e-12);
        // g = 1 + 90 + 9*(0.25 - 10) = 3.25, so x0/g = 1/4.
        assertArrayEquals(new double[] {0.8125, 1.625}, PSOModel.eval(point(0.8125, 0.5, 10), 4), 1e-12);
        // f1 = 1 - exp(-1); g = 1 + 9*(1/16)^0.25 = 5.5.
        assertArrayEquals(new double[] {0.6321205588285577, 5.42734974529205},
                PSOModel.eval(point(0.25, 1.0 / 16, 10), 5), 1e-12);
        // g = |2 - 0 - 0.8*1| = 1.2.
        assertArrayEquals(new double[] {0.5, 2.4}, PSOModel.eval(point(0.5, 0.6, 2), 6), 1e-12);
        // 1 + 10*x1 = 2, and sin(2*pi*4*0.25) = 0.
        assertArrayEquals(new double[] {0.25, 1.96875}, PSOModel.eval(point(0.25, 0.1, 2), 7), 1e-12);
        // g = 11 + 1 - 10 = 2.
        assertArrayEquals(new double[] {0.5, 1.0}, PSOModel.eval(point(0.5, 1.0, 2), 8), 1e-12);
    }

    @Test
    void dominateNeedsNoWorseAndOneBetter() {
        assertTrue(PSOModel.dominate(new double[] {0.1, 0.2}, new double[] {0.3, 0.4}));
        assertTrue(PSOModel.dominate(new double[] {0.1, 0.4}, new double[] {0.3, 0.4}));
        // Equal vectors do not dominate each other: at least one objective must be strictly
        // smaller.
        assertFalse(PSOModel.dominate(new double[] {0.3, 0.4}, new double[] {0.3, 0.4}));
        assertFalse(PSOModel.dominate(new double[] {0.1, 0.5}, new double[] {0.3, 0.4}));
    }

    @Test
    void crowdingDistanceSumsBothObjectives() {
        Particle p0 = particle(0.0, 1.0), p1 = particle(0.2, 0.7), p2 = particle(0.5, 0.4),
                p3 = particle(0.6, 0.3), p4 = particle(1.0, 0.0);
        // The front is shuffled so the result cannot come from the input order.
        ArrayList front = new ArrayList(List.of(p2, p4, p0, p3, p1));

        ArrayList sorted = model.sortedByCrowdingDist(front);

        assertEquals(Set.of(p0, p4), Set.of(sorted.get(0), sorted.get(1)));
        // The two ends come first, in either order, then the others by falling distance: p1 1.1,
        // p3 0.9, p2 0.8.
        assertEquals(List.of(p1, p3, p2), sorted.subList(2, 5));
        assertEquals(999.0, p0.crowdingDist, 1e-12);
        assertEquals(999.0, p4.crowdingDist, 1e-12);
        // p1's neighbours by f1 are p0 and p2, so the gaps are 0.5 - 0.0 in f1 and 1.0 - 0.4 in
        // f2.
        assertEquals(0.5 + 0.6, p1.crowdingDist, 1e-12);
        assertEquals(0.4 + 0.4, p2.crowdingDist, 1e-12);
        assertEquals(0.5 + 0.4, p3.crowdingDist, 1e-12);
    }

    @Test
    void generationalDistanceIsZeroOnTheReferenceFront() throws Exception {
        // nonDomPSOList is private, so reflection puts three points from the reference front into
        // it directly.
        Field list = PSOModel.class.getDeclaredField("nonDomPSOList");
        list.setAccessible(true);
        list.set(model, new ArrayList(List.of(particle(0.0, 1.0), particle(0.25, 0.5), particle(1.0, 0.0))));

        model.gdMetric();

        List<String> gd = Files.readAllLines(Path.of("f3gd.rst"));
        assertEquals("GD: average - gdAver : 0.0", gd.get(3));
    }
}
