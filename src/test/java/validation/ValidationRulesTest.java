package validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationRulesTest {
    @Test
    public void emailRules() {
        EmailValidator.EmailRules rules = EmailValidator.EmailRules;
        assertTrue(rules.isWellFormed("taro@example.com"));
        assertFalse(rules.hasAtSign("taro.example.com"));
        assertFalse(rules.hasNoEdgeDot("taro@example.com."));
        assertFalse(rules.hasNoConsecutiveDots("ta..ro@example.com"));
        assertFalse(rules.isAscii("taró@example.com"));
        assertFalse(rules.isWellFormed("a@b.c"));
    }
}
