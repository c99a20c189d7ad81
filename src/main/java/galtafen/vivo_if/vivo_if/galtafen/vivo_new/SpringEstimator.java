/*
 * Estimates how long a damped spring takes to settle, meaning the time after which the offset x(t)
 * stays within valueThreshold. x(t) starts at targetPosition − startPosition with initial slope
 * initialVelocity. setup clamps stiffness and damping and fixes the mass at 1, then compares
 * damping² with 4·mass·stiffness to pick the critical, two-root or oscillating closed-form
 * solution. The chosen Solver computes its duration inside its constructor. Because that
 * constructor reads valueThreshold, epsilon, damping, stiffness and currentMass from the enclosing
 * estimator, those fields must be assigned before the solver is built. setup also reads the
 * display refresh rate into sampleInterval.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.content.Context;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;

import galtafen.vivo_if.vivo_if.galtafen.vivo_int.DisplayHelper;

public class SpringEstimator {
    public float mass = 1.0f;
    /**
     * Placeholder only: the constructor immediately replaces it with 0.75 · mass, and setup
     * replaces it again with the caller's absolute threshold.
     */
    public float valueThreshold = Float.MIN_VALUE;
    public float epsilon = Float.MIN_VALUE;
    public float targetPosition = 0.0f;
    public float startPosition = 0.0f;
    public float initialVelocity = 0.0f;
    /**
     * Replaced on every setup call; its duration is already final once construction returns, and a
     * negative duration means the estimate did not converge.
     */
    public Solver solution;
    public WeakReference<Context> contextRef = null;
    public float damping = 15.0f;
    public float stiffness = 800.0f;
    public float currentMass = 1.0f;
    /**
     * Frame interval in milliseconds. It keeps its previous value (initially 16) when the refresh
     * rate is not one of the six rates setup recognises.
     */
    public float sampleInterval = 16.0f;

    public SpringEstimator(Context context) {
        this.contextRef = new WeakReference<>(context);
        // With mass 1 the defaults become valueThreshold = 0.75 and epsilon = 0.75 · 62.5 =
        // 46.875.
        float abs = Math.abs(this.mass * 0.75f);
        this.valueThreshold = abs;
        this.epsilon = (float) (abs * 62.5d);
    }

    /**
     * Each subclass supplies a closed-form x(t) and x'(t). Both getters also overwrite the
     * position and velocity fields as a side effect. The samples buffer is shared: findCrossing
     * reads whatever findSettleTime last stored, so it must be called over the same interval that
     * was just sampled.
     */
    public abstract class Solver {
        /**
         * 17 entries give 16 equal intervals, which is why every step below divides by
         * samples.length − 1.
         */
        public float[] samples = new float[17];
        public float velocity = 0.0f;
        public float duration = 0.0f;
        public float position = 0.0f;

        public abstract float getDuration();

        public abstract float getPosition(float f);

        public abstract float getVelocity(float f);

        /**
         * Returns the first time in [t0, t1] at which |position| reaches valueThreshold, or −1 if
         * Newton refinement does not converge within 999 steps. It returns t0 when no sample pair
         * straddles ±threshold. The 17 samples are taken at steps of (t1 − t0)/16, so the last
         * sample lands at t1.
         */
        public float findSettleTime(float t0, float t1) {
            float step = (t1 - t0) / (this.samples.length - 1);
            float threshold = SpringEstimator.this.valueThreshold;
            for (int i = 0; i < 17; i++) {
                this.samples[i] = getPosition((i * step) + t0);
            }
            // look for a sample interval where the position crosses +threshold or -threshold
            boolean found = false;
            for (int i = 1; i < 17; i++) {
                float limit = SpringEstimator.this.valueThreshold;
                // A negative product means consecutive samples lie on opposite sides of +limit.
                // Because the test is strict, a sample exactly equal to the limit is not treated
                // as a crossing.
                if ((this.samples[i] - limit) * (this.samples[i - 1] - limit) < 0.0f) {
                    threshold = limit;
                    found = true;
                    break;
                }
                if ((this.samples[i] + limit) * (this.samples[i - 1] + limit) < 0.0f) {
                    threshold = -limit;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return t0;
            }
            float t = findCrossing(threshold, t0, t1);
            // narrow the window while the crossing is still inside the threshold
            while (Math.abs(getPosition(t)) < SpringEstimator.this.valueThreshold && t1 - t >= 0.0625f) {
                float narrowStep = (t - t0) / (this.samples.length - 1);
                for (int i = 0; i < 17; i++) {
                    this.samples[i] = getPosition((i * narrowStep) + t0);
                }
                float next = findCrossing(threshold, t0, t);
                t1 = t;
                t = next;
            }
            // refine with Newton's method
            float x = getPosition(t);
            float v = getVelocity(t);
            float iterations = 0.0f;
            // Newton's step solves x(t) = 0 but stops as soon as |x| is within the threshold, so
            // the result is the first Newton iterate inside the band, not its exact edge.
            while (!(Math.abs(x) <= SpringEstimator.this.valueThreshold)) {
                if (iterations++ >= 999.0f) {
                    break;
                }
                t -= x / v;
                x = getPosition(t);
                v = getVelocity(t);
            }
            // iterations passes 999 only through the break above, so a result of −1 means 999
            // Newton steps without entering the band.
            return !(iterations <= 999.0f) ? -1.0f : t;
        }

        /**
         * Finds where the sampled curve first passes value, assuming a direction taken from the
         * sign of the velocity at the interval midpoint. Rising: the first sample ≥ value;
         * falling: the first sample ≤ value. Both branches interpolate linearly to (i − 1) +
         * (value − s[i−1]) / dy. For example, samples 0, 2, 4 with value 3 rising give i = 2, dy =
         * 2 and index 1.5, so the result is xMin + 1.5 · deltaX. A flat segment (dy = 0) falls
         * back to index i − 1, and xMax is returned when no sample passes value.
         */
        public final float findCrossing(float value, float xMin, float xMax) {
            float deltaX = (xMax - xMin) / (this.samples.length - 1);
            VivoLog.d("SpringEstimateUtils", "delta=" + deltaX);
            boolean increasing = getVelocity((xMax + xMin) / 2.0f) > 0.0f;
            for (int i = 1; i < 17; i++) {
                float dy = this.samples[i] - this.samples[i - 1];
                float index;
                if (!increasing || this.samples[i] < value) {
                    if (increasing) {
                        continue;
                    }
                    if (this.samples[i] > value) {
                        continue;
                    }
                    if (dy != 0.0f) {
                        float grad = (this.samples[i] - value) / dy;
                        return ((i - grad) * deltaX) + xMin;
                    }
                    index = i - 1;
                } else if (dy != 0.0f) {
                    index = ((value - this.samples[i - 1]) / dy) + (i - 1);
                } else {
                    index = i - 1;
                }
                return (index * deltaX) + xMin;
            }
            return xMax;
        }
    }

    /**
     * Critically damped case: x(t) = e^{rt}(c1 + c2·t) with one repeated root r.
     */
    private class CriticalSolution extends Solver {
        public float c1;
        public float c2;
        public float r;

        public CriticalSolution(float c1, float c2, float r) {
            super();
            VivoLog.d("SpringEstimateUtils", "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
            this.c1 = c1;
            this.c2 = c2;
            this.r = r;
            // Setting x''(t) = 0 gives this inflection time, where |velocity| peaks. For c1 = 100,
            // c2 = 2000 and r = −20 it evaluates to −(100 − 200)/2000 = 0.05.
            float ti = -((c1 + ((c2 * 2.0f) / r)) / c2);
            if (ti >= 0.0f && !Float.isInfinite(ti) && !Float.isNaN(ti)) {
                float x = getPosition(ti);
                int cnt2 = 0;
                // While the start point is already inside the threshold, it is halved toward 0 so
                // that Newton begins from a point still outside the band. After 999 halvings the
                // current time is accepted as the duration.
                while (SpringEstimator.this.isLess(Math.abs(x), SpringEstimator.this.valueThreshold, 0.0f) && (cnt2 = cnt2 + 1) <= 999.0f) {
                    ti = (0.0f + ti) / 2.0f;
                    x = getPosition(ti);
                }
                if (cnt2 > 999.0f) {
                    this.duration = ti;
                    return;
                }
            } else {
                ti = 0.0f;
            }
            int cnt = 0;
            while (true) {
                float x2 = getPosition(ti);
                float v = getVelocity(ti);
                // Newton iterations on x(t) = 0 stop once |x| ≤ valueThreshold. A step that lands
                // at a negative, NaN or infinite time ends with duration 0, and more than 999
                // steps give −1.
                if (!SpringEstimator.this.isGreater(Math.abs(x2), SpringEstimator.this.valueThreshold, 0.0f)) {
                    break;
                }
                cnt++;
                if (cnt > 999.0f) {
                    this.duration = -1.0f;
                    return;
                }
                ti -= x2 / v;
                if (ti < 0.0f || Float.isNaN(ti) || Float.isInfinite(ti)) {
                    this.duration = 0.0f;
                    return;
                }
            }
            this.duration = ti;
        }

        @Override
        public float getPosition(float x) {
            this.position = (float) (Math.pow(Math.E, this.r * x) * (this.c1 + (this.c2 * x)));
            return this.position;
        }

        @Override
        public float getVelocity(float x) {
            float power = (float) Math.pow(Math.E, this.r * x);
            this.velocity = ((this.c1 + (this.c2 * x)) * this.r * power) + (this.c2 * power);
            return this.velocity;
        }

        @Override
        public float getDuration() {
            return this.duration;
        }
    }

    /**
     * Overdamped case: x(t) = c1·e^{r1·t} + c2·e^{r2·t}. Each coefficient is passed in together
     * with its own root.
     */
    private class TwoRootSolution extends Solver {
        public float c1;
        public float c2;
        public float r1;
        public float r2;

        public TwoRootSolution(float c1, float c2, float r1, float r2) {
            super();
            VivoLog.d("SpringEstimateUtils", "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
            this.c1 = c1;
            this.c2 = c2;
            this.r1 = r1;
            this.r2 = r2;
            VivoLog.d("SpringEstimateUtils", "Solution2 doEstimateDuration");
            // Solving x''(t) = 0, i.e. c1·r1²·e^{r1·t} = −c2·r2²·e^{r2·t}, for t gives this
            // inflection time. Logarithms of absolute values are used, so a sign mismatch or a
            // zero coefficient can yield a NaN, infinite or negative time, which resets the start
            // to 0.
            float ti = (((float) Math.log(Math.abs((this.c1 * this.r1) * this.r1))) - ((float) Math.log(Math.abs(((-this.c2) * this.r2) * this.r2)))) / (this.r2 - this.r1);
            if (ti >= 0.0f && !Float.isInfinite(ti) && !Float.isNaN(ti)) {
                float x = getPosition(ti);
                int cnt2 = 0;
                while (SpringEstimator.this.isLess(Math.abs(x), SpringEstimator.this.valueThreshold, 0.0f) && (cnt2 = cnt2 + 1) <= 999.0f) {
                    ti = (0.0f + ti) / 2.0f;
                    x = getPosition(ti);
                }
                if (cnt2 > 999.0f) {
                    this.duration = ti;
                    return;
                }
            } else {
                ti = 0.0f;
            }
            int cnt = 0;
            while (true) {
                float x2 = getPosition(ti);
                float v = getVelocity(ti);
                if (!SpringEstimator.this.isGreater(Math.abs(x2), SpringEstimator.this.valueThreshold, 0.0f)) {
                    break;
                }
                cnt++;
                // ti = −1 carries the failure through to the final assignment, matching the −1
                // that CriticalSolution stores directly.
                if (cnt > 999.0f) {
                    ti = -1.0f;
                    break;
                }
                ti -= x2 / v;
                if (ti < 0.0f || Float.isNaN(ti) || Float.isInfinite(ti)) {
                    this.duration = 0.0f;
                    return;
                }
            }
            this.duration = ti;
        }

        @Override
        public float getPosition(float x) {
            this.position = (this.c1 * ((float) Math.pow(Math.E, this.r1 * x))) + (this.c2 * ((float) Math.pow(Math.E, this.r2 * x)));
            return this.position;
        }

        @Override
        public float getVelocity(float x) {
            this.velocity = (this.c1 * this.r1 * ((float) Math.pow(Math.E, this.r1 * x))) + (this.c2 * this.r2 * ((float) Math.pow(Math.E, this.r2 * x)));
            return this.velocity;
        }

        @Override
        public float getDuration() {
            return this.duration;
        }
    }

    /**
     * Underdamped case: x(t) = e^{decay·t}(c1·cos ωt + c2·sin ωt).
     */
    private class OscillatingSolution extends Solver {
        public float c1;
        public float c2;
        public float decay;
        public float omega;

        public OscillatingSolution(float c1, float c2, float omega, float decay) {
            super();
            this.c1 = c1;
            this.c2 = c2;
            this.omega = omega;
            this.decay = decay;
            VivoLog.d("SpringEstimateUtils", "Solution3 doEstimateDuration");
            // ζ = damping / (2·√(mass·stiffness)) and the natural frequency √(stiffness/mass) give
            // the damped frequency ω₀·√(1 − ζ²), which equals the omega passed in.
            float criticalDampingFactor = (float) Math.sqrt(SpringEstimator.this.damping * SpringEstimator.this.damping / (4.0f * SpringEstimator.this.currentMass * SpringEstimator.this.stiffness));
            float rawFrequency = (float) Math.sqrt(SpringEstimator.this.stiffness / SpringEstimator.this.currentMass);
            float dampedFrequency = rawFrequency * ((float) Math.sqrt(1.0f - (criticalDampingFactor * criticalDampingFactor)));
            // π/ω is half an oscillation period, the spacing between successive zeros and between
            // successive extrema of x.
            float period = (float) Math.PI / dampedFrequency;
            float th = (float) Math.atan(this.c2 / this.c1);
            // atan(c2/c1) is NaN only when both coefficients are zero (0/0), i.e. the spring
            // starts at rest on its target, so the duration is 0.
            if (Float.isNaN(th)) {
                this.duration = 0.0f;
                return;
            }
            // Writing x ∝ cos(ωt − th), this zero of the cosine lies in [0, π), so tx0 is the
            // first zero crossing of x within the first half period.
            float ti = (((float) Math.acos(0.0d)) + th) % (float) Math.PI;
            float tx0 = ti / this.omega;
            float v = getVelocity(tx0);
            // The extra atan term shifts to where x'(t) = 0, so ti2 is the first position
            // extremum, also in [0, period).
            float tm = (((float) Math.acos(0.0d)) + ((float) Math.atan(dampedFrequency / (rawFrequency * criticalDampingFactor))) + th) % (float) Math.PI;
            float ti2 = tm / dampedFrequency;
            VivoLog.d("SpringEstimateUtils", "tx0=" + tx0 + " , ti=" + ti2);
            int cnt = 0;
            float ti3 = ti2;
            float t1 = 0.0f;
            // step whole periods until the velocity at the extremum falls under epsilon
            while (!(Math.abs(v) <= SpringEstimator.this.epsilon) && cnt++ < 999.0f) {
                tx0 += period;
                v = getVelocity(tx0);
                t1 += period;
                ti3 += period;
            }
            if (cnt >= 999.0f) {
                this.duration = -1.0f;
                return;
            }
            // If the extremum precedes the zero crossing in this half period, the settle search
            // covers the half period that starts at the extremum.
            if ((t1 <= ti3 && ti3 < tx0) || t1 == tx0) {
                this.duration = findSettleTime(ti3, ti3 + period);
                VivoLog.d("SpringEstimateUtils", "res=" + this.duration);
                return;
            }
            // If the zero crossing comes first, the search covers the half period ending at the
            // extremum, clamped at time 0. Any other ordering leaves the duration at −1.
            if (t1 < tx0 && tx0 < ti3) {
                this.duration = findSettleTime(Math.max(0.0f, ti3 - period), ti3);
            } else {
                this.duration = -1.0f;
            }
        }

        @Override
        public float getPosition(float x) {
            float power = (float) Math.pow(Math.E, this.decay * x);
            this.position = ((this.c1 * ((float) Math.cos(this.omega * x))) + (this.c2 * ((float) Math.sin(this.omega * x)))) * power;
            return this.position;
        }

        @Override
        public float getVelocity(float x) {
            float power = (float) Math.pow(Math.E, this.decay * x);
            float cos = (float) Math.cos(this.omega * x);
            float sin = (float) Math.sin(this.omega * x);
            // Product rule: decay·e^{decay·t} times the oscillating part, plus e^{decay·t} times
            // its derivative ω(c2·cos − c1·sin).
            this.velocity = ((this.c1 * cos) + (this.c2 * sin)) * (this.decay * power)
                    + ((this.c2 * this.omega * cos) - (this.omega * this.c1 * sin)) * power;
            return this.velocity;
        }

        @Override
        public float getDuration() {
            return this.duration;
        }
    }

    /**
     * Must run before solution is read; it is the only place a solver is created. initialVelocity
     * arrives as an int and is widened to float.
     */
    public void setup(float targetPosition, float startPosition, int initialVelocity, SpringConfig springConfig, float valueThreshold, float epsilon) {
        VivoLog.d("SpringEstimateUtils", "setMaxDeltaTimeSec");
        String message;
        if (this.contextRef == null) {
            message = "null == mContextWeakReference";
        } else {
            Context context = this.contextRef.get();
            if (context == null) {
                message = "null == context";
            } else {
                // frame interval in ms for the display refresh rate
                int refreshRate = DisplayHelper.getRefreshRate(context);
                // Maps the refresh rate to a frame time close to 1000 / rate ms, e.g. 90 Hz → 11
                // and 144 Hz → 7.
                if (refreshRate != 30) {
                    if (refreshRate != 60) {
                        if (refreshRate != 72) {
                            if (refreshRate != 90) {
                                if (refreshRate != 120) {
                                    if (refreshRate == 144) {
                                        this.sampleInterval = 7.0f;
                                    }
                                } else {
                                    this.sampleInterval = 8.0f;
                                }
                            } else {
                                this.sampleInterval = 11.0f;
                            }
                        } else {
                            this.sampleInterval = 14.0f;
                        }
                    } else {
                        this.sampleInterval = 16.0f;
                    }
                } else {
                    this.sampleInterval = 33.0f;
                }
                message = "DELTA_TIME_SEC=" + this.sampleInterval;
            }
        }
        VivoLog.d("SpringEstimateUtils", message);
        // Stiffness is held in [1, 999] and damping in [1, 99], so a config stiffness of 2000
        // becomes 999.
        this.stiffness = Math.min(Math.max(1.0f, springConfig.stiffness), 999.0f);
        this.damping = Math.min(Math.max(1.0f, springConfig.damping), 99.0f);
        this.currentMass = 1.0f;
        this.solution = null;
        this.targetPosition = targetPosition;
        this.startPosition = startPosition;
        this.initialVelocity = initialVelocity;
        this.valueThreshold = Math.abs(valueThreshold);
        this.epsilon = epsilon;
        // x(0) = c1 and x'(0) = c2. Every solution below rewrites its second constant so that both
        // initial conditions hold.
        float c1 = this.targetPosition - this.startPosition;
        float c2 = this.initialVelocity;
        float a = this.currentMass;
        float f = this.damping;
        float k = this.stiffness;
        float discriminant = (f * f) - ((4.0f * a) * k);
        // The critical branch needs exact float equality, e.g. damping 40 with stiffness 400 (1600
        // = 4·1·400). That case gives r = −20 and, for c1 = 100 and c2 = 0, a second constant of 0
        // − (−20)(100) = 2000.
        int compare = Float.compare(f * f, (4.0f * a) * k);
        VivoLog.d("SpringEstimateUtils", "compare=" + compare);
        if (compare == 0) {
            // critically damped
            float r = (-f) / (a * 2.0f);
            this.solution = new CriticalSolution(c1, c2 - (r * c1), r);
        } else if (compare > 0) {
            // overdamped: two real roots
            double r3 = Math.sqrt(discriminant);
            float r2 = (float) (((-f) - r3) / (a * 2.0f));
            float r1 = (float) ((r3 + (-f)) / (a * 2.0f));
            float dr = r1 - r2;
            // Example: damping 50 and stiffness 400 give √900 = 30, r2 = −40 and r1 = −10. For c1
            // = 100 and c2 = 0 the coefficients are cc1 = 4000/30 ≈ 133.3 on e^{−10t} and cc2 ≈
            // −33.3 on e^{−40t}.
            float cc1 = (c2 - (r2 * c1)) / dr;
            float cc2 = c1 - cc1;
            this.solution = new TwoRootSolution(cc2, cc1, r2, r1);
        } else {
            // underdamped: oscillating
            double angOmega = Math.sqrt((double) ((4.0f * a) * k) - (f * f));
            float omega = (float) (angOmega / (a * 2.0f));
            float decay = (-f) / (a * 2.0f);
            // Example: damping 20 and stiffness 200 give omega = √400 / 2 = 10 and decay = −10.
            // For c1 = 100 and c2 = 0 the sine coefficient is (0 + 10·100)/10 = 100.
            this.solution = new OscillatingSolution(c1, (c2 - (decay * c1)) / omega, omega, decay);
        }
    }

    /**
     * A positive epsi lowers the bar for both checks, e.g. isGreater(1.0, 1.0, 0.1) is true
     * because 1.0 > 0.9. The callers here pass 0, giving plain strict comparisons.
     */
    public boolean isGreater(float x1, float x2, float epsi) {
        return x1 > x2 - epsi;
    }

    public boolean isLess(float x1, float x2, float epsi) {
        return x1 < x2 - epsi;
    }
}
