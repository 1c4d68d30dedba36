package app.physics;

import collision.Collider;
import collision.DamageableEntity;
import physics.bridge.PhysicsBody;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Collision sensor attached to a fixture.
 * <p>
 * ContactSensor receives contact events between an entity and other game
 * objects and keeps track of the physics entities currently in contact with
 * its fixture.
 */
public class ContactSensor {
	private Set<PhysicsEntity> contacts = new HashSet<PhysicsEntity>();
	private final DamageableEntity fixture;
	
	public ContactSensor(DamageableEntity sensor) {
		this.fixture = sensor;
	}
	
	/**
	 * Get the physics entities currently in contact with the sensor fixture.
	 *
	 * @return the contacting entities
	 */
	public Collection<PhysicsEntity> contactList() {
		// Returns the live set, not a copy; callers see later contact changes.
		return contacts;
	}
	
	public Set<PhysicsEntity> getContacts() {
		return contacts;
	}
	
	/**
	 * Get the attached sensor fixture.
	 *
	 * @return the sensor fixture
	 */
	public DamageableEntity getFixture() {
		return fixture;
	}

	public void beginContact(Collider sensor, PhysicsBody other, Collider shape) {
		// Events for other fixtures of the same entity are ignored; the match is by reference.
		if (sensor == fixture) {
			
			// Only solid shapes on PhysicsEntity bodies are recorded; repeated contacts from one
			// body are stored once.
			if (shape.isSolid() && other instanceof PhysicsEntity) {
				contacts.add((PhysicsEntity) other);
			}
		}
		
	}

	public void endContact(Collider sensor, PhysicsBody other, Collider shape) {
		if (sensor == fixture) {
			// Contacts are tracked per body, so one ending contact removes the body even if
			// another of its shapes still touches.
			if (other instanceof PhysicsEntity && contacts.contains(other)) {
				contacts.remove(other);
			}
		}
	}

	/**
	 * Update the sensor state at each frame post-animate event.
	 * The default implementation does nothing.
	 */
	public void update() {
	}
}
